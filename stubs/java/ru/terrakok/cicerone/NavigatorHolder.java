package ru.terrakok.cicerone;

/** Part of the Cicerone STAND-IN: where the activity sets and removes its navigator. */
public interface NavigatorHolder {

    void setNavigator(Navigator navigator);

    void removeNavigator();
}
