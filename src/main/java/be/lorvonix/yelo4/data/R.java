package be.lorvonix.yelo4.data;

public final class R {
    private R() {
    }
}
