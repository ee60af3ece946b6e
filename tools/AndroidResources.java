// Build step run by Maven (exec-maven-plugin) before Kotlin: the part of Android's build that Maven
// lacks. It unpacks the AndroidX / material AARs (classes onto the class path, res/ rewritten for
// Debian's aapt1), compiles src/main/res with aapt into the apk Robolectric loads, keeps every id of
// the committed R.java (pins) and fails when one differs, writes one R class per library package,
// and writes Robolectric's test_config.properties. JDK only: `java tools/AndroidResources.java BASE TARGET`.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

public class AndroidResources {
    /**
     * Passed to the main aapt run with -I, so resources can refer to android: attributes, styles
     * and ids without packaging them.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * writeLibraryR skips this package because the app's own R.java is the committed one, and the
     * test config names it as the custom package.
     */
    static final String APP_PKG = "com.calrefen.app";
    /**
     * main sets these once at the start. unpack and lStarStub read work, so they may only run
     * after main has set it.
     */
    static Path base, target, work;

    /**
     * The order of steps matters. AARs are unpacked first because their rewritten res folders and
     * R.txt files feed the aapt run, and the R.txt from that run is needed both to check the pins
     * and to write the library R classes. args[0] is the project folder and args[1] the build
     * output folder.
     */
    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = Paths.get(args[1]).toAbsolutePath();
        work = target.resolve("android");
        Files.createDirectories(work);
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Path gen = target.resolve("generated-sources/r");

        List<Path> libRes = new ArrayList<>();
        Map<String, Path> libRTxt = new LinkedHashMap<>();
        // Main AARs contribute classes, a res folder and an R.txt. Test AARs pass null lists, so
        // unpack only copies their classes into test-classes.
        for (Path aar : list(target.resolve("aar"), ".aar")) unpack(aar, classes, libRes, libRTxt);
        for (Path aar : list(target.resolve("aar-test"), ".aar")) unpack(aar, testClasses, null, null);

        Path res = base.resolve("src/main/res");
        Path pins = work.resolve("pins");
        // Cleared so that the folder passed to aapt with -S holds nothing but the pins.xml written
        // below.
        deleteTree(pins);
        // The committed R.java must exist: its type, field and number entries drive both the pins
        // and the check after aapt.
        Map<String, Map<String, Long>> committed = readCommittedR(base.resolve("src/main/java/com/calrefen/app/R.java"));
        writePins(res, pins.resolve("values/pins.xml"), committed);

        Path lstar = lStarStub();
        Path symbols = work.resolve("symbols"), scratch = work.resolve("scratch-r");
        // aapt's generated Java goes to this scratch folder and is not compiled. Only the R.txt
        // written to symbols is read afterwards.
        deleteTree(scratch);
        Files.createDirectories(symbols);
        Files.createDirectories(scratch);
        Path apk = work.resolve("resources.apk");
        // --non-constant-id makes aapt's own R fields non-final, as the library R classes written
        // below are. The lStar apk is included next to the framework.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--non-constant-id", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK, "-I", lstar.toString()));
        // The -S order sets aapt's precedence, and the first folder wins when two define the same
        // resource: app res first, then pins, then each library in AAR name order.
        // --auto-add-overlay lets the later folders add resources the first lacks.
        if (Files.isDirectory(res)) { cmd.add("-S"); cmd.add(res.toString()); }
        cmd.add("-S"); cmd.add(pins.toString());
        for (Path r : libRes) { cmd.add("-S"); cmd.add(r.toString()); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        cmd.addAll(List.of("-J", scratch.toString(), "--output-text-symbols", symbols.toString(), "-F", apk.toString()));
        run(cmd);

        Map<String, String> table = readRTxt(symbols.resolve("R.txt"));
        // Checked before the generated-sources folder is deleted, so a mismatch throws and leaves
        // the previous library R classes in place.
        checkPins(committed, table);
        deleteTree(gen);
        // Each library R takes its values from the app's merged table, so library code and the apk
        // agree on every id.
        for (Map.Entry<String, Path> e : libRTxt.entrySet()) writeLibraryR(gen, e.getKey(), e.getValue(), table);

        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        // Robolectric reads these three keys to find the manifest, the compiled resources apk and
        // the package name to apply.
        Files.writeString(cfg, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + apk + "\n" + "android_custom_package=" + APP_PKG + "\n");
    }

    // ---- AARs ----------------------------------------------------------------------------------

    static void unpack(Path aar, Path classesOut, List<Path> libRes, Map<String, Path> libRTxt) throws Exception {
        // An AAR is extracted once per work folder. The .done stamp is written last, so an
        // interrupted run leaves no stamp and the next run wipes and redoes the folder. Classes
        // are copied again whenever classesOut lacks its .aar-<name> marker, for example after
        // only the classes folder was cleaned.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = work.resolve("aars").resolve(name);
        Path stamp = dir.resolve(".done");
        if (!Files.exists(stamp)) {
            deleteTree(dir);
            unzip(aar, dir);
            Path jar = dir.resolve("classes.jar");
            if (Files.exists(jar)) unzip(jar, classesOut);
            Path libs = dir.resolve("libs");
            for (Path j : list(libs, ".jar")) unzip(j, classesOut);
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) rewriteRes(res, dir.resolve("res1"));
            Files.writeString(stamp, "");
        } else if (!Files.exists(classesOut.resolve(".aar-" + name))) {
            Path jar = dir.resolve("classes.jar");
            if (Files.exists(jar)) unzip(jar, classesOut);
            for (Path j : list(dir.resolve("libs"), ".jar")) unzip(j, classesOut);
        }
        Files.createDirectories(classesOut);
        Files.writeString(classesOut.resolve(".aar-" + name), "");
        if (libRes == null) return;
        if (Files.isDirectory(dir.resolve("res1"))) libRes.add(dir.resolve("res1"));
        Path rtxt = dir.resolve("R.txt");
        // An empty or missing R.txt yields no library R class. The package comes from the AAR
        // manifest's package attribute. Two AARs declaring the same package leave only the later
        // one in name order, since the map keeps one R.txt per package.
        if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
            String manifest = Files.readString(dir.resolve("AndroidManifest.xml"));
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            if (m.find()) libRTxt.put(m.group(1), rtxt);
        }
    }

    /** Copies an AAR's res/ into out/, rewritten into the forms aapt1 reads. */
    static void rewriteRes(Path res, Path out) throws Exception {
        // Runs two passes. The first reads every XML file in every folder, including folders the
        // second pass skips, and collects macros, referenced ids and declared ids. The second
        // writes the rewritten copies.
        Map<String, String> macros = new HashMap<>();
        Set<String> ids = new TreeSet<>(), declaredIds = new HashSet<>();
        // Reads the platform-level qualifier: values-v31 and values-night-v31 both give 31.
        Pattern vN = Pattern.compile("-v(\\d+)(-|$)");
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) { dirs = s.filter(Files::isDirectory).sorted().collect(Collectors.toList()); }
        // first pass: macros and ids
        for (Path d : dirs) for (Path f : list(d, ".xml")) {
            String text = Files.readString(f);
            // Macro text is stored by name. A name defined in several folders keeps the value from
            // the last folder in sorted order.
            Matcher m = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(text);
            while (m.find()) macros.put(m.group(1), m.group(2));
            Matcher i = Pattern.compile("@\\+?id/([A-Za-z0-9_]+)").matcher(text);
            while (i.find()) ids.add(i.group(1));
            // Declared ids take three shapes: an id or item element with name before type="id", an
            // item with type="id" before name, and a bare <id name=...>. Whichever group matched
            // supplies the name.
            Matcher di = Pattern.compile("<(?:id|item)\\s+[^>]*?name=\"([^\"]+)\"[^>]*?type=\"id\"|<item\\s+type=\"id\"\\s+name=\"([^\"]+)\"|<id\\s+name=\"([^\"]+)\"").matcher(text);
            while (di.find()) declaredIds.add(di.group(1) != null ? di.group(1) : di.group(2) != null ? di.group(2) : di.group(3));
        }
        for (Path d : dirs) {
            String dn = d.getFileName().toString();
            Matcher v = vN.matcher(dn);
            // Folders for platform levels above 29 are left out: values-v31 is dropped, while
            // values-v21 and values are copied.
            if (v.find() && Integer.parseInt(v.group(1)) > 29) continue;
            Path od = out.resolve(dn);
            Files.createDirectories(od);
            try (Stream<Path> s = Files.list(d)) {
                for (Path f : s.collect(Collectors.toList())) {
                    Path of = od.resolve(f.getFileName());
                    // Files that are not XML, such as images, are copied unchanged.
                    if (!f.toString().endsWith(".xml")) { Files.copy(f, of, StandardCopyOption.REPLACE_EXISTING); continue; }
                    String t = Files.readString(f);
                    // Every @macro/<name> is replaced by the macro's text in all XML, layouts
                    // included, because the macro elements themselves are then stripped from
                    // values files.
                    for (Map.Entry<String, String> e : macros.entrySet()) t = t.replace("@macro/" + e.getKey(), e.getValue());
                    if (dn.startsWith("values")) {
                        t = t.replaceAll("<macro name=\"[^\"]+\">[^<]*</macro>", "");
                        // Both <id name="x"/> and the empty <id name="x"></id> become <item
                        // type="id" name="x"/>.
                        t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                        t = t.replaceAll("<id name=\"([^\"]+)\">\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                        // An attr naming a framework attribute, such as <attr
                        // name="android:textColor" format="color"/>, loses its format in either
                        // attribute order.
                        t = t.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                                .replaceAll("<attr format=\"[^\"]*\" (name=\"android:[^\"]+\")", "<attr $1");
                        // A percentage dimen such as <dimen name="w">50%</dimen> becomes a
                        // fraction item with the same name and value.
                        t = t.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
                        // Library <public> declarations are removed, so fixed ids come from
                        // pins.xml rather than from the libraries.
                        t = t.replaceAll("<public [^>]*/>", "");
                    }
                    // The file name without .xml becomes the prefix of each extracted resource's
                    // name.
                    if (t.contains("aapt:attr")) t = extractInline(t, f.getFileName().toString().replace(".xml", ""), out, dn);
                    Files.writeString(of, t);
                }
            }
        }
        // Every id named as @id/x or @+id/x anywhere, but not declared in a values file, gets its
        // own <item type="id">, so references to it resolve.
        ids.removeAll(declaredIds);
        if (!ids.isEmpty()) {
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (String id : ids) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
            Files.createDirectories(out.resolve("values"));
            Files.writeString(out.resolve("values/zz_forward_ids.xml"), sb.append("</resources>\n").toString());
        }
    }

    /** Moves each <aapt:attr> inline resource into a file of its own and points the attribute at it. */
    static String extractInline(String text, String baseName, Path out, String dirName) throws Exception {
        // Parsing is namespace aware so that the aapt:attr elements can be found by namespace URI
        // rather than by prefix.
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        NodeList nl = doc.getElementsByTagNameNS("http://schemas.android.com/aapt", "attr");
        int n = 0;
        // Each round takes the last aapt:attr in document order and then re-queries. A descendant
        // always follows its ancestor, so the last one never contains another. Inner resources are
        // therefore extracted first, and the outer copy then points at their files.
        while (nl.getLength() > 0) {
            Element a = (Element) nl.item(nl.getLength() - 1);
            Element parent = (Element) a.getParentNode();
            Element child = null;
            for (Node c = a.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) { child = (Element) c; break; }
            String attr = a.getAttribute("name");
            String tag = child.getLocalName();
            // Animator tags go to an animator folder and all other tags, such as vector, go to
            // drawable. The folder is unqualified whatever the source folder's qualifiers; for
            // example, the third extraction from avd_x.xml becomes drawable/avd_x_inline_2.xml.
            String type = Set.of("objectAnimator", "animator", "set", "propertyValuesHolder").contains(tag) ? "animator" : "drawable";
            String name = baseName + "_inline_" + (n++);
            Document d2 = f.newDocumentBuilder().newDocument();
            Node imported = d2.importNode(child, true);
            d2.appendChild(imported);
            // The new file needs the source root's namespace declarations so that prefixes such as
            // android: stay bound. xmlns:aapt is not needed, since the copied element holds no
            // aapt:attr left.
            copyNamespaces(doc.getDocumentElement(), (Element) imported);
            Path file = out.resolve(type).resolve(name + ".xml");
            Files.createDirectories(file.getParent());
            Files.writeString(file, serialize(d2));
            parent.removeChild(a);
            // The parent gets the attribute back as a reference; for example, android:drawable
            // becomes @drawable/avd_x_inline_0. The namespace comes from the root's declaration,
            // falling back to the android or res-auto URI, and an unprefixed name gets no
            // namespace.
            String prefix = attr.contains(":") ? attr.substring(0, attr.indexOf(':')) : null;
            String ns = prefix == null ? null : doc.getDocumentElement().lookupNamespaceURI(prefix);
            if (ns == null && "android".equals(prefix)) ns = "http://schemas.android.com/apk/res/android";
            if (ns == null && prefix != null) ns = "http://schemas.android.com/apk/res-auto";
            parent.setAttributeNS(ns, attr, "@" + type + "/" + name);
            nl = doc.getElementsByTagNameNS("http://schemas.android.com/aapt", "attr");
        }
        return serialize(doc);
    }

    /**
     * Copies only prefixed declarations (xmlns:x); a default xmlns is not carried over.
     */
    static void copyNamespaces(Element from, Element to) {
        NamedNodeMap at = from.getAttributes();
        for (int i = 0; i < at.getLength(); i++) {
            Attr a = (Attr) at.item(i);
            if (a.getName().startsWith("xmlns:") && !a.getName().equals("xmlns:aapt"))
                to.setAttributeNS("http://www.w3.org/2000/xmlns/", a.getName(), a.getValue());
        }
    }

    /**
     * An identity transform that writes the whole document back out as text.
     */
    static String serialize(Document d) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        StringWriter w = new StringWriter();
        t.transform(new DOMSource(d), new StreamResult(w));
        return w.toString();
    }

    // ---- pins: the committed R.java's numbers ----------------------------------------------------

    static Map<String, Map<String, Long>> readCommittedR(Path rJava) throws IOException {
        // Reads R.java line by line. A nested class line opens a type, and each int field after
        // it, decimal or hex, is stored under that type. int[] fields do not match, and lines
        // before the first class are ignored.
        Map<String, Map<String, Long>> out = new LinkedHashMap<>();
        String type = null;
        for (String line : Files.readAllLines(rJava)) {
            Matcher c = Pattern.compile("public static final class (\\w+)").matcher(line);
            if (c.find()) { type = c.group(1); out.put(type, new LinkedHashMap<>()); continue; }
            Matcher f = Pattern.compile("public static (?:final )?int (\\w+) = (-?\\d+|0x[0-9a-fA-F]+);").matcher(line);
            // Masked to an unsigned 32-bit value so decimal and hex forms compare alike: -1 and
            // 0xffffffff both give 4294967295.
            if (f.find() && type != null) out.get(type).put(f.group(1), Long.decode(f.group(2)) & 0xffffffffL);
        }
        return out;
    }

    /** What src/main/res defines, as type -> (R field name -> resource name). */
    static Map<String, Map<String, String>> defined(Path res) throws Exception {
        // A folder's kind is its name before the first dash, so drawable-hdpi counts as drawable.
        // Values files give one entry per named element. Other folders give one entry per file
        // name up to its first dot, so ic_logo.9.png gives ic_logo, and layout and menu files also
        // add each @+id they create.
        Map<String, Map<String, String>> out = new HashMap<>();
        if (!Files.isDirectory(res)) return out;
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) { dirs = s.filter(Files::isDirectory).collect(Collectors.toList()); }
        Pattern el = Pattern.compile("<(string|color|dimen|style|string-array|integer-array|array|plurals|bool|integer|item|attr|declare-styleable)\\b([^>]*)>");
        for (Path d : dirs) {
            String dn = d.getFileName().toString(), kind = dn.split("-")[0];
            try (Stream<Path> s = Files.list(d)) {
                for (Path f : s.collect(Collectors.toList())) {
                    String fn = f.getFileName().toString();
                    if (kind.equals("values")) {
                        Matcher m = el.matcher(Files.readString(f));
                        while (m.find()) {
                            Matcher nm = Pattern.compile("name=\"([^\"]+)\"").matcher(m.group(2));
                            if (!nm.find()) continue;
                            // string-array and integer-array fold into array, and
                            // declare-styleable into styleable. An item counts only if it has a
                            // type attribute, so style items are skipped.
                            String t = switch (m.group(1)) {
                                case "string-array", "integer-array" -> "array";
                                case "item" -> { Matcher tm = Pattern.compile("type=\"([^\"]+)\"").matcher(m.group(2)); yield tm.find() ? tm.group(1) : null; }
                                case "declare-styleable" -> "styleable";
                                default -> m.group(1);
                            };
                            // Field names replace dots with underscores, so style Theme.App
                            // becomes field Theme_App. The map thus leads from the R.java name
                            // back to the resource name.
                            if (t != null) out.computeIfAbsent(t, k -> new HashMap<>()).put(nm.group(1).replace('.', '_'), nm.group(1));
                        }
                    } else {
                        String n = fn.contains(".") ? fn.substring(0, fn.indexOf('.')) : fn;
                        out.computeIfAbsent(kind, k -> new HashMap<>()).put(n, n);
                        if (kind.equals("layout") || kind.equals("menu")) {
                            Matcher m = Pattern.compile("@\\+id/([A-Za-z0-9_]+)").matcher(Files.readString(f));
                            while (m.find()) out.computeIfAbsent("id", k -> new HashMap<>()).put(m.group(1), m.group(1));
                        }
                    }
                }
            }
        }
        return out;
    }

    /**
     * Writes one <public> per committed field whose resource res still defines, so aapt gives it
     * the same number. Styleables are skipped, and fields whose resources are gone get no pin.
     */
    static void writePins(Path res, Path out, Map<String, Map<String, Long>> committed) throws Exception {
        Map<String, Map<String, String>> def = defined(res);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Map.Entry<String, Map<String, Long>> t : committed.entrySet()) {
            String type = t.getKey();
            if (type.equals("styleable")) continue;
            Map<String, String> names = def.getOrDefault(type, Map.of());
            for (Map.Entry<String, Long> e : t.getValue().entrySet()) {
                String rn = names.get(e.getKey());
                if (rn == null && !type.equals("id")) continue;
                // Ids are pinned even when no file declares them, with an <item type="id"> added
                // so the name exists. For example, id.button = 0x7f080001 yields that item plus
                // <public type="id" name="button" id="0x7f080001"/>.
                if (type.equals("id")) {
                    rn = e.getKey();
                    sb.append("  <item type=\"id\" name=\"").append(rn).append("\"/>\n");
                }
                sb.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, rn, e.getValue()));
            }
        }
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb.append("</resources>\n").toString());
    }

    /**
     * Looks up each committed field in aapt's R.txt. Fields aapt no longer has, and array values,
     * are skipped, so only a changed number fails. All mismatches are listed in one exception,
     * which stops main before any R class is written.
     */
    static void checkPins(Map<String, Map<String, Long>> committed, Map<String, String> table) {
        List<String> bad = new ArrayList<>();
        for (Map.Entry<String, Map<String, Long>> t : committed.entrySet())
            for (Map.Entry<String, Long> e : t.getValue().entrySet()) {
                String v = table.get(t.getKey() + " " + e.getKey());
                if (v != null && !v.startsWith("{") && (Long.decode(v) & 0xffffffffL) != e.getValue())
                    bad.add("R." + t.getKey() + "." + e.getKey() + " is " + v + ", R.java has " + e.getValue());
            }
        if (!bad.isEmpty()) throw new IllegalStateException("R.java and res/ differ:\n" + String.join("\n", bad));
    }

    // ---- library R classes ---------------------------------------------------------------------

    /** aapt's R.txt as "type name" -> value (ints as 0x..., styleable arrays as {...}). */
    static Map<String, String> readRTxt(Path f) throws IOException {
        // Splitting into at most four parts keeps a styleable array, whose braces hold spaces,
        // whole in the value. For example, "int drawable icon 0x7f020000" becomes "drawable icon"
        // mapped to 0x7f020000, and shorter lines are ignored.
        Map<String, String> out = new HashMap<>();
        for (String line : Files.readAllLines(f)) {
            String[] p = line.split(" ", 4);
            if (p.length == 4) out.put(p[1] + " " + p[2], p[3].trim());
        }
        return out;
    }

    /**
     * Takes the field list from the library's R.txt but each value from the app's table, falling
     * back to the library's own value only when the app has no such symbol.
     */
    static void writeLibraryR(Path gen, String pkg, Path rtxt, Map<String, String> table) throws IOException {
        if (pkg.equals(APP_PKG)) return;
        // Nested classes come out sorted by type name, while fields keep the order of the
        // library's R.txt.
        Map<String, List<String>> byType = new TreeMap<>();
        for (String line : Files.readAllLines(rtxt)) {
            String[] p = line.split(" ", 4);
            if (p.length < 4) continue;
            String v = table.getOrDefault(p[1] + " " + p[2], p[3].trim());
            // Fields are left non-final, like aapt's own output under --non-constant-id.
            String decl = p[0].equals("int[]")
                    ? "public static int[] " + p[2] + " = new int[] " + v + ";"
                    : "public static int " + p[2] + " = " + v + ";";
            byType.computeIfAbsent(p[1], k -> new ArrayList<>()).add(decl);
        }
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, List<String>> e : byType.entrySet()) {
            sb.append("  public static final class ").append(e.getKey()).append(" {\n");
            for (String d : e.getValue()) sb.append("    ").append(d).append('\n');
            sb.append("  }\n");
        }
        // For example, package androidx.appcompat is written to androidx/appcompat/R.java under
        // the generated folder.
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb.append("}\n").toString());
    }

    // ---- the lStar attribute (API 31) that framework-res (API 29) lacks -------------------------

    static Path lStarStub() throws Exception {
        // Builds a small apk under package android that declares lStar with a fixed public id, so
        // it can be included beside framework-res. An existing lstar.apk is reused without
        // rebuilding.
        Path dir = work.resolve("lstar"), apk = dir.resolve("lstar.apk");
        if (Files.exists(apk)) return apk;
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        Files.writeString(dir.resolve("res/values/attrs.xml"), "<resources>\n  <attr name=\"lStar\" format=\"float\"/>\n"
                + "  <public type=\"attr\" name=\"lStar\" id=\"0x01010647\"/>\n</resources>\n");
        // -x lets aapt create extending (non-application) resource ids, as the id fixed in
        // attrs.xml requires.
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()));
        return apk;
    }

    // ---- helpers -------------------------------------------------------------------------------

    static void run(List<String> cmd) throws Exception {
        // Error output is merged into standard output and read to the end before waitFor, so the
        // child cannot stall on a full pipe. A nonzero exit throws with the first two words of the
        // command, such as aapt package, plus all its output.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd.subList(0, 2)) + "\n" + out);
    }

    /**
     * A missing folder gives an empty list. Results are sorted, so the unpack order, and with it
     * aapt's -S order, is the same on every run.
     */
    static List<Path> list(Path dir, String ext) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(ext)).sorted().collect(Collectors.toList());
        }
    }

    static void unzip(Path zip, Path out) throws IOException {
        try (ZipInputStream z = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                // Entries whose normalized path leads outside out, such as ../x, are skipped.
                Path p = out.resolve(e.getName()).normalize();
                if (!p.startsWith(out)) continue;
                if (e.isDirectory()) { Files.createDirectories(p); continue; }
                Files.createDirectories(p.getParent());
                // Existing files are overwritten, so a rerun or a later jar replaces earlier
                // copies.
                Files.copy(z, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Deletes the deepest paths first, so each folder is empty when its turn comes. A
            // missing path does nothing.
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }
}
