package au.com.velriria.m3u8parser;

public final class R {
    private R() {
    }
}
