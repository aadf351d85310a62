// Stand-in for the VisualOn OSMP SDK (not served by any registry): the stand-in's own reader of
// HLS playlists (http(s) URLs, file:// URIs or file paths), shared by the player and downloader
// stand-ins. Not an SDK class that the app calls. See stubs/visualon.
package com.visualon.OSMPUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class voHlsSource {

    /** A variant of a master playlist, or a rendition (#EXT-X-MEDIA) when bandwidth is 0. */
    public static class Track {
        public final long bandwidth;
        public final String codecs;
        public final String language;
        public final String uri;

        Track(String attributes, String uri) {
            String bandwidthText = attribute(attributes, "BANDWIDTH");
            this.bandwidth = bandwidthText.isEmpty() ? 0 : Long.parseLong(bandwidthText);
            this.codecs = attribute(attributes, "CODECS");
            this.language = attribute(attributes, "LANGUAGE");
            this.uri = uri;
        }
    }

    public final String uri;
    public final List<Track> variants = new ArrayList<>();
    public final List<Track> audios = new ArrayList<>();
    public final List<Track> subtitles = new ArrayList<>();
    /** Media playlist lines, with each segment's duration (seconds) before its URI. */
    public final List<String> lines = new ArrayList<>();
    public final List<String> segments = new ArrayList<>();
    public final List<Double> durations = new ArrayList<>();
    public boolean ended;

    /** Throws IOException when the playlist can't be read, IllegalArgumentException when it is no playlist. */
    public static voHlsSource read(String uri) throws IOException {
        voHlsSource source = new voHlsSource(uri);
        String text = new String(fetch(uri), StandardCharsets.UTF_8);
        if (!text.trim().startsWith("#EXTM3U")) {
            throw new IllegalArgumentException("not an HLS playlist: " + uri);
        }
        String pending = null;
        double duration = 0;
        for (String line : text.split("\r?\n")) {
            line = line.trim();
            if (line.isEmpty()) continue;
            source.lines.add(line);
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                pending = line;
            } else if (line.startsWith("#EXT-X-MEDIA:")) {
                Track track = new Track(line, attribute(line, "URI"));
                String type = attribute(line, "TYPE");
                if (type.equals("AUDIO")) source.audios.add(track);
                if (type.equals("SUBTITLES")) source.subtitles.add(track);
            } else if (line.startsWith("#EXTINF:")) {
                duration = Double.parseDouble(line.substring(8).split(",")[0].trim());
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                source.ended = true;
            } else if (!line.startsWith("#")) {
                if (pending != null) {
                    source.variants.add(new Track(pending, line));
                    pending = null;
                } else {
                    source.segments.add(line);
                    source.durations.add(duration);
                }
            }
        }
        return source;
    }

    private voHlsSource(String uri) {
        this.uri = uri;
    }

    public boolean isMaster() {
        return !variants.isEmpty();
    }

    public long durationMs() {
        double seconds = 0;
        for (double duration : durations) seconds += duration;
        return Math.round(seconds * 1000);
    }

    public String resolve(String reference) {
        if (reference.contains("://") || uri.startsWith("http") || uri.startsWith("file:")) {
            return URI.create(uri).resolve(reference).toString();
        }
        return new File(new File(uri).getParentFile(), reference).getPath();
    }

    public static byte[] fetch(String uri) throws IOException {
        InputStream in;
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + uri);
            }
            in = connection.getInputStream();
        } else {
            in = new FileInputStream(uri.startsWith("file:") ? new File(URI.create(uri)) : new File(uri));
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    static String attribute(String line, String name) {
        Matcher m = Pattern.compile("[:,]" + name + "=(\"([^\"]*)\"|[^,]*)").matcher(line);
        return !m.find() ? "" : m.group(2) != null ? m.group(2) : m.group(1);
    }
}
