/*
 * Holds SwipeResultBody, a plain shape for a swipe reply: a status, the box command, and an error
 * code with its value.
 */
package be.lorvonix.YeloCore.swipe;

public class SwipeService {
    private static final String TAG = SwipeService.class.getSimpleName();

    public static class SwipeResultBody {
        public static class Stb {
            public String command;
        }
        public static class Error {
            public String code;
            public String value;
        }

        public String status;
        public Stb stb;
        public Error error;
    }


}
