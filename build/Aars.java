// Build helper run by Maven in generate-sources: unpacks the AAR dependencies' classes onto the
// class paths and has Debian's aapt make R and the resources file that Robolectric loads.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

public class Aars {
    /**
     * args[0] is the project directory, and args[1] and args[2] are lists split on the platform
     * path separator. An AAR counts as a main dependency only if its exact path string also
     * appears in args[1]; any other AAR is treated as test-only.
     */
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), target = base.resolve("target");
        List<String> main = List.of(args[1].split(File.pathSeparator));
        // The app's own res folder is the first -S. Each main AAR's extracted res folder is
        // appended later as another -S, and --extra-packages is added last.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", target.resolve("generated-sources/r").toString(),
                "-F", target.resolve("resources.ap_").toString(), "-S", base.resolve("src/main/res").toString()));
        List<String> packages = new ArrayList<>();
        Files.createDirectories(target.resolve("generated-sources/r"));
        // n gives every AAR, test ones included, its own folder under target/aar-res, so two
        // libraries with the same resource path never overwrite each other.
        int n = 0;
        for (String aar : args[2].split(File.pathSeparator)) {
            if (aar.isEmpty()) continue;
            boolean isMain = main.contains(aar);
            Path classes = target.resolve(isMain ? "classes" : "test-classes");
            Path res = target.resolve("aar-res/" + n++);
            // rTxt stays empty when the AAR has no R.txt, and such an AAR adds no package below.
            String manifest = null, rTxt = "";
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String name = e.getName();
                    // && binds tighter than ||, so this matches classes.jar or any jar under
                    // libs/.
                    if (name.equals("classes.jar") || name.startsWith("libs/") && name.endsWith(".jar")) {
                        unjar(zip.getInputStream(e), classes);
                    } else if (name.equals("AndroidManifest.xml")) {
                        manifest = new String(zip.getInputStream(e).readAllBytes());
                    } else if (name.equals("R.txt")) {
                        rTxt = new String(zip.getInputStream(e).readAllBytes()).trim();
                    } else if (isMain && name.startsWith("res/") && !e.isDirectory()) {
                        // Only main AARs get here; a file res/values/x.xml of the third AAR lands
                        // at target/aar-res/2/res/values/x.xml.
                        Path out = res.resolve(name);
                        Files.createDirectories(out.getParent());
                        byte[] data = zip.getInputStream(e).readAllBytes();
                        // Only XML text is rewritten; images and other binary files are copied
                        // byte for byte.
                        if (name.endsWith(".xml")) data = rewrite(name, new String(data)).getBytes();
                        Files.write(out, data);
                    }
                }
            }
            // Test AARs only contribute classes to test-classes.
            if (!isMain) continue;
            if (Files.isDirectory(res.resolve("res"))) cmd.addAll(List.of("-S", res.resolve("res").toString()));
            if (!rTxt.isEmpty() && manifest != null) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                // The first package attribute of the manifest is taken, and a package already
                // listed is not added twice.
                if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
            }
        }
        cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        // Merging stderr into stdout and reading it to the end before waitFor keeps aapt from
        // stalling on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) {
            System.err.println(out);
            System.exit(1);
        }
        // This is the properties file on the test class path that Robolectric reads, pointing it
        // at the manifest, at the resources.ap_ just built and at the app's R package.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_resource_apk=" + target.resolve("resources.ap_")
                + "\nandroid_custom_package=com.dorvaza.app7\n");
    }

    /** aapt 1 reads none of three aapt2-only constructs that the libraries' resources use. */
    static String rewrite(String name, String xml) {
        if (name.startsWith("res/values")) {
            // For example, <id name="row"/> becomes <item type="id" name="row"/>.
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            // This drops format from a redeclared android: attribute when name comes first, so
            // <attr name="android:text" format="string"/> becomes <attr name="android:text"/>.
            xml = xml.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
            // The same rewrite, for when format comes before name.
            xml = xml.replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
        } else if (name.startsWith("res/layout")) {
            // Every @id/ reference in a layout becomes @+id/, so the layout declares the ids it
            // uses.
            xml = xml.replace("\"@id/", "\"@+id/");
        }
        return xml;
    }

    static void unjar(InputStream in, Path dir) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            // Folders come from createDirectories, and module-info.class is left out because each
            // jar may carry one at the same root path.
            if (e.isDirectory() || e.getName().endsWith("module-info.class")) continue;
            Path out = dir.resolve(e.getName());
            Files.createDirectories(out.getParent());
            // Only the current entry is copied, and a class already there from an earlier jar is
            // replaced.
            Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
