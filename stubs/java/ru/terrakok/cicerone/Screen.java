package ru.terrakok.cicerone;

/** Part of the Cicerone STAND-IN: a destination, told apart by its key. */
public abstract class Screen {

    public String getScreenKey() {
        return getClass().getCanonicalName();
    }
}
