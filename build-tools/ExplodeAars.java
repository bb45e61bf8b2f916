/*
 * For each AAR, main compares a stamp of file size, modification time and classes path with the
 * one stored in the AAR's output folder. It unpacks the AAR only when the stamps differ or the
 * classes folder has no entries. explode writes every entry under the AAR's own folder, passing
 * res XML through fixForAapt1, and unzipJar then copies the class jars into one shared folder.
 * Every entry path goes through safeResolve, and the stamp is written last.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

/**
 * Unzips Android libraries (AARs), which Maven cannot unpack itself.
 *
 * Usage: java ExplodeAars.java AAR_DIR EXPLODE_DIR [CLASSES_DIR]
 *  - each AAR_DIR/NAME.aar is unzipped to EXPLODE_DIR/NAME/ (skipped when its stamp says it is unchanged);
 *  - res/**.xml files get the aapt-1 fixes (aapt 1 cannot read a few aapt-2 spellings);
 *  - with CLASSES_DIR, classes.jar and libs/*.jar of each AAR are unzipped there too, without META-INF/MANIFEST.MF.
 */
public class ExplodeAars {

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: ExplodeAars AAR_DIR EXPLODE_DIR [CLASSES_DIR]");
            // Too few arguments ends the run with exit code 2.
            System.exit(2);
        }
        Path aarDir = Paths.get(args[0]);
        Path explodeDir = Paths.get(args[1]);
        Path classesDir = args.length > 2 ? Paths.get(args[2]) : null;
        // A missing AAR folder is not an error: the run prints a note and returns normally.
        if (!Files.isDirectory(aarDir)) {
            System.out.println("ExplodeAars: no AARs in " + aarDir);
            return;
        }
        List<Path> aars = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(aarDir, "*.aar")) {
            ds.forEach(aars::add);
        }
        // The sorted order is fixed, and it decides which AAR's copy of a shared class file is
        // left in CLASSES_DIR, since later copies replace earlier ones.
        Collections.sort(aars);
        int done = 0;
        for (Path aar : aars) {
            // Only a trailing .aar is removed, so lib-1.0.aar unpacks to EXPLODE_DIR/lib-1.0.
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path out = explodeDir.resolve(name);
            Path stampFile = out.resolve(".exploded");
            // The stamp takes the form size:mtimeMillis, with :absoluteClassesDir added when
            // CLASSES_DIR is given, so pointing CLASSES_DIR elsewhere forces every AAR to unpack
            // again.
            String stamp = Files.size(aar) + ":" + Files.getLastModifiedTime(aar).toMillis()
                    + (classesDir == null ? "" : ":" + classesDir.toAbsolutePath());
            // An empty or missing classes folder overrides matching stamps, so deleting that
            // folder refills it from all AARs. Only emptiness is checked, not whether this AAR's
            // classes are present.
            boolean classesThere = classesDir == null || hasEntries(classesDir);
            if (classesThere && Files.exists(stampFile)
                    && new String(Files.readAllBytes(stampFile), StandardCharsets.UTF_8).equals(stamp)) {
                continue;
            }
            // The output folder is not cleared first: entries are written over, and files from an
            // earlier unpack that this AAR lacks stay in place.
            explode(aar, out);
            if (classesDir != null) {
                Files.createDirectories(classesDir);
                // An AAR without classes.jar is passed over here, since unzipJar returns when the
                // jar is missing.
                unzipJar(out.resolve("classes.jar"), classesDir);
                Path libs = out.resolve("libs");
                if (Files.isDirectory(libs)) {
                    try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) {
                        for (Path jar : ds) {
                            unzipJar(jar, classesDir);
                        }
                    }
                }
            }
            // Written only after unpacking and copying succeed, so an IOException midway leaves
            // the old stamp, or none, and the next run tries again.
            Files.write(stampFile, stamp.getBytes(StandardCharsets.UTF_8));
            done++;
        }
        // done counts only the AARs unpacked in this run, not the ones skipped by their stamp.
        System.out.println("ExplodeAars: " + done + " of " + aars.size() + " AARs unpacked into " + explodeDir);
    }

    private static boolean hasEntries(Path dir) throws IOException {
        // A missing path or a plain file counts as having no entries.
        if (!Files.isDirectory(dir)) {
            return false;
        }
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir)) {
            return ds.iterator().hasNext();
        }
    }

    private static void explode(Path aar, Path out) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(aar)))) {
            ZipEntry e;
            while ((e = zin.getNextEntry()) != null) {
                // Directories are created for directory entries, and each file's parent is created
                // as well, because zips may leave out their directory entries.
                Path target = safeResolve(out, e.getName());
                if (e.isDirectory()) {
                    Files.createDirectories(target);
                    continue;
                }
                Files.createDirectories(target.getParent());
                byte[] data = zin.readAllBytes();
                String n = e.getName();
                // Only XML under res/ is decoded as UTF-8 and rewritten; every other entry is
                // written byte for byte.
                if (n.startsWith("res/") && n.endsWith(".xml")) {
                    data = fixForAapt1(n, new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                }
                Files.write(target, data);
            }
        }
    }

    /** Rewrites the aapt-2-only spellings met in library XML. */
    static String fixForAapt1(String name, String xml) {
        // The prefix also matches qualified folders such as res/values-v21.
        boolean values = name.startsWith("res/values");
        if (values) {
            // <id name="x"/> -> <item type="id" name="x"/>
            xml = xml.replaceAll("<id(\\s)", "<item type=\"id\"$1").replace("</id>", "</item>");
            // <attr format="..." name="android:..."/> inside declare-styleable: drop the format
            xml = java.util.regex.Pattern.compile("<attr\\b[^>]*>").matcher(xml).replaceAll(m -> {
                String tag = m.group();
                if (tag.contains("name=\"android:")) {
                    tag = tag.replaceAll("\\s+format=\"[^\"]*\"", "");
                }
                // quoteReplacement makes any $ or backslash in the tag literal in the replacement.
                return java.util.regex.Matcher.quoteReplacement(tag);
            });
        } else {
            // forward references: "@id/x" -> "@+id/x"
            xml = xml.replace("\"@id/", "\"@+id/");
        }
        return xml;
    }

    private static void unzipJar(Path jar, Path classesDir) throws IOException {
        if (!Files.exists(jar)) {
            return;
        }
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
            ZipEntry e;
            while ((e = zin.getNextEntry()) != null) {
                // The manifest is skipped; every other entry of every jar lands in the one classes
                // folder and replaces a file with the same path.
                if (e.getName().equals("META-INF/MANIFEST.MF")) {
                    continue;
                }
                Path target = safeResolve(classesDir, e.getName());
                if (e.isDirectory()) {
                    Files.createDirectories(target);
                    continue;
                }
                Files.createDirectories(target.getParent());
                Files.copy(zin, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static Path safeResolve(Path dir, String entry) throws IOException {
        // The entry is normalized before the check, so ../x.txt or an absolute path ends up
        // outside dir and aborts the whole run with an IOException.
        Path p = dir.resolve(entry).normalize();
        if (!p.startsWith(dir.normalize())) {
            throw new IOException("bad zip entry " + entry);
        }
        return p;
    }
}
