package ru.terrakok.cicerone;

import ru.terrakok.cicerone.commands.Command;

/** Part of the Cicerone STAND-IN: carries out navigation commands. */
public interface Navigator {

    void applyCommands(Command[] commands);
}
