/*
 * onAppExit has an empty body, so calling it any number of times, in any state, changes nothing.
 */
package selredor.spirit.level.ruler.level.bubble.gradestarapps;

/**
 * Runs when the user leaves the app from the splash screen, before the process ends. The app
 * holds nothing that needs closing first, so it does nothing.
 */
public final class AppExitHandler {

    public static void onAppExit() {
    }
}
