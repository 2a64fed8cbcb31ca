package ru.terrakok.cicerone.commands;

import ru.terrakok.cicerone.Screen;

/** Part of the Cicerone STAND-IN: opens a screen on top of the current one. */
public class Forward implements Command {

    private final Screen screen;

    public Forward(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }
}
