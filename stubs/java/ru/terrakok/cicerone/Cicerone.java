package ru.terrakok.cicerone;

/**
 * A STAND-IN for the Cicerone 5 navigation library (ru.terrakok.cicerone), which no registry serves.
 * It keeps only the members the SDK calls: a router whose commands reach the navigator that the
 * activity sets, buffered while none is set.
 */
public class Cicerone<T extends BaseRouter> {

    private final T router;

    private Cicerone(T router) {
        this.router = router;
    }

    public static <T extends BaseRouter> Cicerone<T> create(T router) {
        return new Cicerone<>(router);
    }

    public NavigatorHolder getNavigatorHolder() {
        return router.getCommandBuffer();
    }

    public T getRouter() {
        return router;
    }
}
