/*
 * onBack has an empty body, so calling it at any time changes no state.
 */
package selredor.spirit.level.ruler.level.bubble.gradestarapps;

/**
 * Runs when back closes the change-consent screen. The choice is already stored by then, so it
 * does nothing.
 */
public final class BackPressHook {

    public static void onBack() {
    }
}
