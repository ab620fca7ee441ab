// Build step run by exec-maven-plugin in generate-sources (JDK single-file source launcher).
// Unpacks the resolved AARs, puts their classes on the class path and runs Debian's aapt once
// so that com.torvenia.mysz.R, com.torvenia.mydevtool.R and every AAR's R come from one resource table.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Reads its settings from arguments of the form key=value, where the keys are base, target,
 * framework, extraPackages, main and test; an argument without '=' makes substring(0, -1) throw,
 * and a repeated key keeps its last value.
 */
public class AndroidPrep {
    public static void main(String[] args) throws Exception {
        Map<String, String> a = new HashMap<>();
        for (String s : args) { int i = s.indexOf('='); a.put(s.substring(0, i), s.substring(i + 1)); }
        Path base = Paths.get(a.get("base")), target = Paths.get(a.get("target"));
        Path aarDir = target.resolve("aar");
        List<Path> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        // Packages named in extraPackages (comma-separated, empty entries skipped) come first in
        // the list passed to --extra-packages.
        for (String extra : a.getOrDefault("extraPackages", "").split(",")) if (!extra.isEmpty()) packages.add(extra);
        // The main list is handled before the test list. Only main AARs add resource folders and
        // package names; test AARs only add classes, and those go to test-classes.
        for (String kind : new String[]{"main", "test"}) {
            String list = a.getOrDefault(kind, "");
            Path out = target.resolve(kind.equals("main") ? "classes" : "test-classes");
            Files.createDirectories(out);
            for (String p : list.split(File.pathSeparator)) {
                // Plain jars and blank entries are skipped; only .aar files are unpacked.
                if (p.trim().isEmpty() || !p.endsWith(".aar")) continue;
                Path aar = Paths.get(p.trim());
                // The folder name joins the path element three levels above the file with the file
                // name minus .aar; for example org/foo/bar/1.0/bar-1.0.aar gives "foo.bar-1.0".
                String name = aar.getParent().getParent().getParent().getFileName() + "." + aar.getFileName().toString().replaceAll("\\.aar$", "");
                Path dir = aarDir.resolve(name);
                unzip(aar, dir);
                // A jar unpacked later overwrites same-named class files from an earlier one.
                for (Path jar : jars(dir)) unzip(jar, out);
                Path res = dir.resolve("res");
                // A res folder joins the -S list only when it has at least one entry.
                if (kind.equals("main") && Files.isDirectory(res)) try (java.util.stream.Stream<Path> ls = Files.list(res)) { if (ls.findAny().isPresent()) resDirs.add(res); }
                Path manifest = dir.resolve("AndroidManifest.xml");
                if (kind.equals("main") && Files.exists(manifest)) {
                    // Only the first package="..." attribute in the manifest text is used; the
                    // contains check keeps each package once in --extra-packages.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(Files.readAllBytes(manifest), "UTF-8"));
                    if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
                }
            }
        }
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // -m writes R.java under package directories in -J, -I names the framework jar, and
        // --auto-add-overlay lets the overlay folders add resources that the first folder lacks.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", a.get("framework")));
        // The app's own res comes first, so it wins over any AAR resource of the same name.
        cmd.add("-S"); cmd.add(base.resolve("src/main/res").toString());
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // Joining with ':' makes aapt also write an R class for each listed package, all from the
        // one resource table.
        cmd.addAll(Arrays.asList("-J", gen.toString(), "-F", target.resolve("app-resources.ap_").toString(),
                "--extra-packages", String.join(":", packages)));
        // inheritIO shows aapt's output in the build log; a non-zero exit fails the step and puts
        // the whole command in the message.
        Process pr = new ProcessBuilder(cmd).inheritIO().start();
        if (pr.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
    }

    static List<Path> jars(Path dir) throws IOException {
        List<Path> out = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) out.add(dir.resolve("classes.jar"));
        Path libs = dir.resolve("libs");
        // Jars in libs follow classes.jar, in whatever order the directory stream returns them.
        if (Files.isDirectory(libs)) try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) { for (Path p : ds) out.add(p); }
        return out;
    }

    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Entries that normalise to a path outside the target folder are skipped.
                Path p = to.resolve(e.getName()).normalize();
                if (!p.startsWith(to)) continue;
                if (e.isDirectory()) { Files.createDirectories(p); continue; }
                // Path.endsWith compares the last name element, so META-INF is dropped only when
                // unpacking into "classes". It is kept for "test-classes" and for the AAR folders.
                if (e.getName().startsWith("META-INF/") && to.endsWith("classes")) continue;
                // Parent folders are created because an entry can arrive before its directory
                // entry, or without one.
                Files.createDirectories(p.getParent());
                Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
