package ru.terrakok.cicerone;

import ru.terrakok.cicerone.commands.Back;
import ru.terrakok.cicerone.commands.BackTo;
import ru.terrakok.cicerone.commands.Forward;

/** Part of the Cicerone STAND-IN: the navigation calls, each turned into commands. */
public class Router extends BaseRouter {

    public Router() {
    }

    /** Opens the screen on top of the current one. */
    public void navigateTo(Screen screen) {
        executeCommands(new Forward(screen));
    }

    /** Closes the whole chain; past the root, the activity finishes. */
    public void finishChain() {
        executeCommands(new BackTo(null), new Back());
    }

    /** Closes the current screen; past the root, the activity finishes. */
    public void exit() {
        executeCommands(new Back());
    }
}
