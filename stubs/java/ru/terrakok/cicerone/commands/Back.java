package ru.terrakok.cicerone.commands;

/** Part of the Cicerone STAND-IN: closes the current screen. */
public class Back implements Command {
}
