package au.com.velriria.thirdparty;

public final class R {
    private R() {
    }
}
