package ru.terrakok.cicerone.commands;

/** Part of the Cicerone STAND-IN: one navigation step. */
public interface Command {
}
