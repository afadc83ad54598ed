#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

1. Unzips the classes of every AAR that Maven copied to target/aars into target/classes (compile
   scope) or target/test-classes (test scope), so kotlinc, javac and surefire see them.
2. Packages src/main/res with the AARs' res by Debian's aapt against framework-res.apk into
   target/res.apk, every resource that exists keeping the id the committed R.java files give it.
3. Writes each library's R class from the names in its own R.txt with the built values.

aapt v1 wants attr as type 0x01, while the committed R has anim at 0x7f01 and attr at 0x7f03: aapt
gets them swapped, and the type bytes are swapped back in the packaged table and compiled XML.
"""
import glob, io, os, re, shutil, struct, subprocess, sys, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(BASE, "src/main/AndroidManifest.xml")
COMMITTED_R = {"lanrivio.aos.mnetplus": "src/main/java/lanrivio/aos/mnetplus/R.java",
               "androidx.cardview": "src/main/java/androidx/cardview/R.java"}
SWAP = {1: 3, 3: 1}


def swap_id(res_id):
    t = (res_id >> 16) & 0xFF
    if res_id >> 24 == 0x7F and t in SWAP:
        return (res_id & 0xFF00FFFF) | (SWAP[t] << 16)
    return res_id


def unpack_aars():
    libs = []
    for scope, out in (("compile", "classes"), ("test", "test-classes")):
        dest = os.path.join(TARGET, out)
        os.makedirs(dest, exist_ok=True)
        for aar in sorted(glob.glob(os.path.join(TARGET, "aars", scope, "*.aar"))):
            name = os.path.basename(aar)[:-4]
            with zipfile.ZipFile(aar) as z:
                for entry in z.namelist():
                    if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                        with zipfile.ZipFile(io.BytesIO(z.read(entry))) as j:
                            j.extractall(dest, [n for n in j.namelist() if not n.startswith("META-INF/")])
                if scope != "compile":
                    continue
                package = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1)
                names = z.read("R.txt").decode() if "R.txt" in z.namelist() else ""
                res = os.path.join(TARGET, "aar-res", name)
                shutil.rmtree(res, ignore_errors=True)
                for entry in z.namelist():
                    if entry.startswith("res/") and not entry.endswith("/"):
                        write_library_res(os.path.join(res, entry), entry, z.read(entry))
                libs.append((name, package, names, os.path.join(res, "res")))
    return libs


def write_library_res(path, entry, data):
    """Writes one library resource in a form aapt v1 / API 29 takes."""
    folder = entry.split("/")[1]
    version = re.search(r"-v(\d+)$", folder)
    if version and int(version.group(1)) >= 30:
        return
    if entry.endswith(".xml"):
        text = data.decode("utf-8")
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>',
                      r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
        text = re.sub(r'<attr format="[^"]+" (name="android:[^"]+")', r"<attr \1", text)
        if folder.startswith("layout"):
            text = text.replace('"@id/', '"@+id/')
        data = text.encode("utf-8")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(data)


def aapt(res_dirs, apk, extra):
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors", "--no-crunch",
           "-M", MANIFEST, "-I", FRAMEWORK, "-F", apk] + extra
    for d in res_dirs:
        cmd += ["-S", d]
    subprocess.run(cmd, check=True)


def write_public_xml(built_public, folder):
    """Pins each committed name that the build holds (attr and anim swapped for aapt)."""
    built = set(re.findall(r'<public type="([^"]+)" name="([^"]+)"', open(built_public).read()))
    lines, ids = [], set()
    for path in COMMITTED_R.values():
        kind = None
        for line in open(os.path.join(BASE, path)):
            m = re.search(r"class (\w+) \{", line)
            if m:
                kind = m.group(1)
            m = re.search(r"public static final int (\w+) = (\d+);", line)
            if not m or kind == "styleable":
                continue
            name, res_id = m.group(1), int(m.group(2))
            built_name = name if (kind, name) in built else name.replace("_", ".")
            if (kind, built_name) in built and (kind, built_name) not in ids:
                ids.add((kind, built_name))
                lines.append('<public type="%s" name="%s" id="0x%08x"/>' % (kind, built_name, swap_id(res_id)))
                if kind == "id":
                    lines.append('<item type="id" name="%s"/>' % built_name)
    os.makedirs(os.path.join(folder, "values"), exist_ok=True)
    with open(os.path.join(folder, "values", "public.xml"), "w") as f:
        f.write("<resources>\n%s\n</resources>\n" % "\n".join(lines))


def swap_value(buf, pos):
    """Swaps the id in a Res_value at pos when it is a reference or an attribute."""
    if buf[pos + 3] in (1, 2, 7, 8):
        struct.pack_into("<I", buf, pos + 4, swap_id(struct.unpack_from("<I", buf, pos + 4)[0]))


def swap_u32(buf, pos):
    struct.pack_into("<I", buf, pos, swap_id(struct.unpack_from("<I", buf, pos)[0]))


def swap_table(data):
    buf = bytearray(data)
    header_size = struct.unpack_from("<H", buf, 2)[0]
    pos = header_size
    while pos < len(buf):
        kind, hsize, size = struct.unpack_from("<HHI", buf, pos)
        if kind == 0x0200:
            type_strings = struct.unpack_from("<I", buf, pos + 8 + 4 + 256)[0]
            pool = pos + type_strings
            offsets = pool + struct.unpack_from("<H", buf, pool + 2)[0]
            first, third = struct.unpack_from("<I", buf, offsets)[0], struct.unpack_from("<I", buf, offsets + 8)[0]
            struct.pack_into("<I", buf, offsets, third)
            struct.pack_into("<I", buf, offsets + 8, first)
            swap_package(buf, pos + hsize, pos + size)
        pos += size
    return bytes(buf)


def swap_package(buf, pos, end):
    while pos < end:
        kind, hsize, size = struct.unpack_from("<HHI", buf, pos)
        if kind in (0x0201, 0x0202) and buf[pos + 8] in SWAP:
            buf[pos + 8] = SWAP[buf[pos + 8]]
        if kind == 0x0201:
            flags = buf[pos + 9]
            count, start = struct.unpack_from("<II", buf, pos + 12)
            for i in range(count):
                if flags & 1:
                    offset = struct.unpack_from("<H", buf, pos + hsize + 4 * i + 2)[0] * 4
                else:
                    offset = struct.unpack_from("<I", buf, pos + hsize + 4 * i)[0]
                    if offset == 0xFFFFFFFF:
                        continue
                entry = pos + start + offset
                esize, eflags = struct.unpack_from("<HH", buf, entry)
                if eflags & 1:
                    swap_u32(buf, entry + 8)
                    for j in range(struct.unpack_from("<I", buf, entry + 12)[0]):
                        swap_u32(buf, entry + esize + 12 * j)
                        swap_value(buf, entry + esize + 12 * j + 4)
                else:
                    swap_value(buf, entry + esize)
        pos += size


def swap_xml(data):
    buf = bytearray(data)
    pos = struct.unpack_from("<H", buf, 2)[0]
    while pos < len(buf):
        kind, hsize, size = struct.unpack_from("<HHI", buf, pos)
        if kind == 0x0180:
            for p in range(pos + hsize, pos + size, 4):
                swap_u32(buf, p)
        elif kind == 0x0102:
            ext = pos + hsize
            start, attr_size, count = struct.unpack_from("<HHH", buf, ext + 8)
            for i in range(count):
                swap_value(buf, ext + start + i * attr_size + 12)
        elif kind == 0x0104:
            swap_value(buf, pos + hsize + 4)
        pos += size
    return bytes(buf)


def swap_apk(apk):
    tmp = apk + ".tmp"
    with zipfile.ZipFile(apk) as src, zipfile.ZipFile(tmp, "w") as dst:
        for info in src.infolist():
            data = src.read(info)
            if info.filename == "resources.arsc":
                data = swap_table(data)
            elif info.filename.endswith(".xml") and data[:2] == b"\x03\x00":
                data = swap_xml(data)
            dst.writestr(info, data)
    os.replace(tmp, apk)


def write_library_r(libs, symbols):
    values = {}
    for line in open(symbols):
        kind, rtype, name, value = line.rstrip("\n").split(" ", 3)
        values[(rtype, name)] = (kind, re.sub(r"0x[0-9a-f]{8}", lambda m: "0x%08x" % swap_id(int(m.group(0), 16)), value))
    src = os.path.join(TARGET, "generated-r")
    shutil.rmtree(src, ignore_errors=True)
    files = []
    for package in sorted({p for _, p, _, _ in libs} - set(COMMITTED_R)):
        names = {}
        for _, p, text, _ in libs:
            if p == package:
                for line in text.splitlines():
                    parts = line.split(" ", 3)
                    if len(parts) == 4 and (parts[1], parts[2]) in values:
                        names.setdefault(parts[1], set()).add(parts[2])
        body = []
        for rtype in sorted(names):
            fields = []
            for name in sorted(names[rtype]):
                kind, value = values[(rtype, name)]
                if kind == "int[]":
                    fields.append("public static final int[] %s = %s;" % (name, value))
                else:
                    fields.append("public static final int %s = %s;" % (name, value))
            body.append("public static final class %s {\n%s\n}" % (rtype, "\n".join(fields)))
        path = os.path.join(src, package.replace(".", "/"), "R.java")
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "w") as f:
            f.write("package %s;\npublic final class R {\n%s\n}\n" % (package, "\n".join(body)))
        files.append(path)
    subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "-d", os.path.join(TARGET, "classes")] + files, check=True)


def main():
    libs = unpack_aars()
    order = sorted(libs, key=lambda lib: not lib[0].startswith("material"))
    res_dirs = [os.path.join(BASE, "src/main/res")] + [lib[3] for lib in order if os.path.isdir(lib[3])]
    public_dir = os.path.join(TARGET, "public-res")
    shutil.rmtree(public_dir, ignore_errors=True)
    built_public = os.path.join(TARGET, "built-public.xml")
    aapt(res_dirs, os.path.join(TARGET, "res-first.apk"), ["-P", built_public])
    write_public_xml(built_public, public_dir)
    apk = os.path.join(TARGET, "res.apk")
    os.makedirs(os.path.join(TARGET, "aapt-r"), exist_ok=True)
    aapt([public_dir] + res_dirs, apk, ["-m", "-J", os.path.join(TARGET, "aapt-r"), "--output-text-symbols", TARGET])
    swap_apk(apk)
    write_library_r(libs, os.path.join(TARGET, "R.txt"))


if __name__ == "__main__":
    main()
