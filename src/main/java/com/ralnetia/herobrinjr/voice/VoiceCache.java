package com.ralnetia.herobrinjr.voice;

import com.ralnetia.herobrinjr.HerobrinJr;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.stream.Stream;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * On-disk cache of synthesized speech, keyed by everything that changes the
 * audio, so a repeated phrase becomes a file read.
 */
public final class VoiceCache {
    private VoiceCache() {
    }

    private static Path dir() {
        // Relative to the game directory, so each game directory has its own cache.
        return FMLPaths.GAMEDIR.get().resolve("herobrinjr_cache").resolve("voice");
    }

    /** SHA-1 of everything that changes the audio for this phrase. */
    public static String key(String model, String voice, String lang, double speed, String text) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            // The "|" separators stop neighbouring fields from running together, e.g. voice "ab" +
            // lang "c" vs. "a" + "bc".
            byte[] hash = sha.digest((model + "|" + voice + "|" + lang + "|"
                    + speed + "|" + text).getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(hash);
        } catch (NoSuchAlgorithmException e) {
            // SHA-1 is required by the spec on every JVM; this can't happen.
            return Integer.toHexString((model + voice + lang + speed + text).hashCode());
        }
    }

    /** The cached PCM for {@code key}, touching its mtime for LRU, or null. */
    public static byte[] get(String key) {
        Path file = dir().resolve(key + ".pcm");
        if (!Files.isRegularFile(file)) {
            return null;
        }
        try {
            // Touched before reading so that modification time tracks last use, which prune sorts
            // by. If the touch throws, the entry is reported as absent.
            Files.setLastModifiedTime(file, FileTime.fromMillis(System.currentTimeMillis()));
            return Files.readAllBytes(file);
        } catch (IOException e) {
            return null;
        }
    }

    /** Store synthesized PCM and prune the cache back under {@code maxBytes}. */
    public static void put(String key, byte[] pcm, long maxBytes) {
        // A cap of zero or less turns caching off; empty or null audio is never stored.
        if (maxBytes <= 0 || pcm == null || pcm.length == 0) {
            return;
        }
        try {
            Path dir = dir();
            Files.createDirectories(dir);
            // Writing the same key again replaces the earlier file.
            Files.write(dir.resolve(key + ".pcm"), pcm);
            // The new file has the newest time and is deleted last, but it can still go if it
            // alone exceeds three quarters of the cap.
            prune(dir, maxBytes);
        } catch (IOException e) {
            // The cache is an optimization — a full disk must not break speech.
            HerobrinJr.LOGGER.debug("[Voice] cache write failed", e);
        }
    }

    /** Drop least-recently-used entries until the total is at most three quarters of the cap. */
    private static void prune(Path dir, long maxBytes) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.list(dir)) {
            files = s.filter(p -> p.getFileName().toString().endsWith(".pcm")).toList();
        }
        long total = 0;
        for (Path p : files) {
            total += Files.size(p);
        }
        // Pruning starts only above the cap and then goes down to 75%, e.g. a 100 MB cap over its
        // limit is trimmed to at most 75 MB.
        if (total <= maxBytes) {
            return;
        }
        List<Path> oldestFirst = files.stream()
                .sorted(Comparator.comparingLong(p -> {
                    try {
                        return Files.getLastModifiedTime(p).toMillis();
                    } catch (IOException e) {
                        // A file whose time can't be read sorts as oldest and is deleted first.
                        return 0L;
                    }
                })).toList();
        for (Path p : oldestFirst) {
            if (total <= maxBytes * 3 / 4) { // prune to 75% to avoid thrashing
                break;
            }
            // The size is read before deleting so the running total stays correct.
            long size = Files.size(p);
            Files.deleteIfExists(p);
            total -= size;
        }
    }
}
