#!/usr/bin/env python3
"""Android part of the Maven build (generate-sources); run from the project root.
Unzips each AAR that Maven copied to target/aars: its classes.jar and libs/*.jar into
target/classes (META-INF kept), its res/ into target/aar-res/<aar>/ rewritten where aapt v1
refuses newer forms. Then aapt makes the app's R and the resources apk, and
each library whose classes use its own R gets an R of its own symbols (its R.txt) with the app's
numbers, and test_config.properties tells Robolectric where they are."""
import glob, io, os, re, shutil, subprocess, sys, zipfile

T = os.path.abspath("target")
MANIFEST = os.path.abspath("src/main/AndroidManifest.xml")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
OWN_R = {"androidx.lifecycle.runtime", "androidx.recyclerview"}  # R classes kept in src/main/java
CLASSES, RES, GEN = f"{T}/classes", f"{T}/aar-res", f"{T}/generated-sources/aapt"


def rewrite(path, text):
    """Forms aapt v1 refuses, written the old way."""
    if "/values" in path:
        text = re.sub(r'<id\s+name="([^"]+)"\s*(/>|>\s*</id>)', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<attr\b[^>]*name="android:[^>]*>',
                      lambda m: re.sub(r'\s+format="[^"]*"', "", m[0]), text)
        text = re.sub(r'<dimen\s+name="([^"]+)">\s*(-?[\d.]+)%\s*</dimen>',
                      lambda m: f'<item name="{m[1]}" type="dimen" format="float">{float(m[2]) / 100}</item>', text)
    if "/layout" in path:
        text = text.replace('"@id/', '"@+id/')
    return text


def unpack(aar):
    name = os.path.basename(aar)[:-4]
    stamp, out = f"{RES}/{name}.stamp", f"{RES}/{name}"
    sig = f"{os.path.getsize(aar)} {os.path.getmtime(aar)} {os.path.getmtime(__file__)}"
    fresh = not (os.path.exists(stamp) and open(stamp).read() == sig)
    with zipfile.ZipFile(aar) as z:
        pkg = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1)
        names = z.namelist()
        uses_r = False
        for jar in [n for n in names if n == "classes.jar" or re.fullmatch(r"libs/[^/]+\.jar", n)]:
            with zipfile.ZipFile(io.BytesIO(z.read(jar))) as cj:
                own = (pkg.replace(".", "/") + "/R$").encode()
                for e in cj.infolist():
                    if e.is_dir():
                        continue
                    data = cj.read(e)
                    uses_r = uses_r or (e.filename.endswith(".class") and own in data)
                    if fresh:
                        dest = os.path.join(CLASSES, e.filename)
                        os.makedirs(os.path.dirname(dest), exist_ok=True)
                        with open(dest, "wb") as f:
                            f.write(data)
        if fresh:
            shutil.rmtree(out, ignore_errors=True)
            os.makedirs(out, exist_ok=True)
            open(f"{out}/R.txt", "wb").write(z.read("R.txt") if "R.txt" in names else b"")
            for n in names:
                m = re.match(r"res/([^/]+)/[^/]+$", n)
                v = m and re.search(r"-v(\d+)(-|$)", m.group(1))
                if not m or (v and int(v.group(1)) >= 30):
                    continue
                dest, data = os.path.join(out, n), z.read(n)
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                if n.endswith(".xml"):
                    data = rewrite(n, data.decode("utf-8")).encode("utf-8")
                with open(dest, "wb") as f:
                    f.write(data)
            os.makedirs(RES, exist_ok=True)
            open(stamp, "w").write(sig)
    return pkg, (f"{out}/res" if os.path.isdir(f"{out}/res") else None), uses_r, f"{out}/R.txt"


def library_r(pkg, rtxt, table, own=()):
    """R.java for pkg: the symbols its R.txt names, valued as in the app's table, less the
    types whose R$type the project holds itself (own)."""
    types = {}
    for line in open(rtxt):
        parts = line.split(" ", 3)
        if len(parts) == 4 and parts[1] not in own and (parts[1], parts[2]) in table:
            kind, value = table[(parts[1], parts[2])]
            types.setdefault(parts[1], []).append(f"    public static {kind} {parts[2]} = {value};")
    src = [f"package {pkg};", "", "public final class R {"]
    for t, fields in sorted(types.items()):
        src += [f"  public static final class {t} {{"] + [f"  {f}" for f in fields] + ["  }"]
    d = os.path.join(GEN, *pkg.split("."))
    os.makedirs(d, exist_ok=True)
    open(f"{d}/R.java", "w").write("\n".join(src + ["}", ""]))


def main():
    os.makedirs(CLASSES, exist_ok=True)
    libs = [unpack(a) for a in sorted(glob.glob(f"{T}/aars/*.aar"))]
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    apk = f"{T}/resources.apk"
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id", "-M", MANIFEST,
           "-I", FRAMEWORK, "-J", GEN, "-F", apk, "--output-text-symbols", T]
    for d in ["src/main/res"] + [r for _, r, _, _ in libs if r]:
        if os.path.isdir(d):
            cmd += ["-S", d]
    if os.path.isdir("src/main/assets"):
        cmd += ["-A", "src/main/assets"]
    if subprocess.run(cmd).returncode:
        sys.exit("aapt failed (errors above)")
    table = {}
    for line in open(f"{T}/R.txt"):
        kind, t, name, value = line.rstrip("\n").split(" ", 3)
        table[(t, name)] = (kind, value)
    for pkg, rtxt in sorted({p: r for p, _, u, r in libs if u or p in OWN_R}.items()):
        own = [f[f.index("$") + 1:-5] for f in glob.glob(f"src/main/java/{pkg.replace('.', '/')}/R$*.java")]
        library_r(pkg, rtxt, table, own)
    pkg = re.search(r'package="([^"]+)"', open(MANIFEST).read()).group(1)
    conf = f"{T}/test-classes/com/android/tools"
    os.makedirs(conf, exist_ok=True)
    with open(f"{conf}/test_config.properties", "w") as f:
        f.write(f"android_merged_manifest={MANIFEST}\nandroid_resource_apk={apk}\n"
                f"android_custom_package={pkg}\n")


if __name__ == "__main__":
    main()
