package ru.terrakok.cicerone.commands;

import ru.terrakok.cicerone.Screen;

/** Part of the Cicerone STAND-IN: goes back to a screen; null is the root. */
public class BackTo implements Command {

    private final Screen screen;

    public BackTo(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }
}
