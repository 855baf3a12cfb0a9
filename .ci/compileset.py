#!/usr/bin/env python3
"""Finds the compile set: every Java file under src/main/java, stubs/ and the generated sources
that compiles once the files that don't (and those that need them) are left out.
Run after `mvn compile` has made R and unpacked the AARs (any build folder: BUILD_DIR, default target).
  python3 .ci/compileset.py            -> prints the left-out first-commit files, with their first errors
  python3 .ci/compileset.py --pom --readme -> also writes them into pom.xml's excludes and README's list
"""
import os, re, subprocess, sys, shutil, glob

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
build = os.path.join(root, os.environ.get("BUILD_DIR", "target"))
work = os.path.join(build, "compileset")
os.makedirs(work, exist_ok=True)

cpfile = os.path.join(work, "cp.txt")
if not os.path.exists(cpfile):
    subprocess.check_call(["mvn", "-q", "-B", "-o", "dependency:build-classpath", "-Dmdep.outputFile=" + cpfile,
                           "-DbuildDir=" + os.path.relpath(build, root)], cwd=root)
aarcls = os.path.join(work, "aar-classes")
if not os.path.isdir(aarcls):
    os.makedirs(aarcls)
    for jar in glob.glob(os.path.join(build, "aar", "*", "classes.jar")) + glob.glob(os.path.join(build, "aar", "*", "libs", "*.jar")):
        subprocess.call(["unzip", "-qqo", jar, "-x", "META-INF/*", "-d", aarcls], stderr=subprocess.DEVNULL)
ktcls = os.path.join(work, "kotlin-classes")
shutil.rmtree(ktcls, ignore_errors=True)
kt = os.path.join(build, "classes", "com", "dalvatra", "framework", "ktx")
if os.path.isdir(kt):
    shutil.copytree(kt, os.path.join(ktcls, "com", "dalvatra", "framework", "ktx"),
                    ignore=lambda d, names: [n for n in names if n.startswith("R") and n.endswith(".class") or n.endswith("_LifecycleAdapter.class")])
cp = ":".join([open(cpfile).read().strip(), aarcls, ktcls])

srcdirs = [os.path.join(root, "src/main/java"), os.path.join(root, "stubs"),
           os.path.join(build, "generated-sources/r"), os.path.join(build, "generated-sources/protobuf/java")]
files = set()
for d in srcdirs:
    for dp, dn, fn in os.walk(d):
        files.update(os.path.join(dp, f) for f in fn if f.endswith(".java"))

out = os.path.join(work, "out")
err_re = re.compile(r"^(/.*\.java):(\d+): error: (.*)$")
first = {}
missing = {}
left = set()
while True:
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    lst = os.path.join(work, "files.txt")
    open(lst, "w").write("\n".join(sorted(files)))
    p = subprocess.run(["javac", "-d", out, "-cp", cp, "-encoding", "UTF-8", "-nowarn", "-proc:none",
                        "-source", "8", "-target", "8", "-Xmaxerrs", "100000", "@" + lst],
                       stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    if not first:
        open(os.path.join(work, "round1.txt"), "w").write(p.stdout)
    bad = {}
    cur = None
    for line in p.stdout.splitlines():
        m = err_re.match(line)
        if m:
            cur = m.group(1)
            bad.setdefault(cur, []).append(m.group(2) + ": " + m.group(3))
            pm = re.match(r"package (\S+) does not exist", m.group(3))
            if pm:
                missing.setdefault(cur, []).append(pm.group(1))
        elif cur and line.strip().startswith("symbol:"):
            missing.setdefault(cur, []).append(line.split(":", 1)[1].split()[-1])
    if not bad:
        if p.returncode != 0:
            print(p.stdout[-3000:]); sys.exit(1)
        break
    for f, errs in bad.items():
        first.setdefault(f, errs)
        files.discard(f)
        left.add(f)

src = os.path.join(root, "src/main/java") + "/"
rel = sorted(f[len(src):] for f in left if f.startswith(src))
other = sorted(os.path.relpath(f, root) for f in left if not f.startswith(src))
with open(os.path.join(work, "errors.txt"), "w") as fh:
    for f in sorted(left):
        fh.write(os.path.relpath(f, root) + "\n")
        for e in first.get(f, [])[:15]:
            fh.write("    " + e + "\n")
for f in other:
    print("NOT COMPILING (not first-commit):", f)
print("compiled: %d files; left out: %d first-commit files; errors in %s" % (len(files), len(rel), os.path.join(work, "errors.txt")))
if "--pom" in sys.argv:
    pom = os.path.join(root, "pom.xml")
    text = open(pom).read()
    a = text.index("<!-- EXCLUDES-BEGIN")
    a = text.index("\n", a) + 1
    b = text.index("            <!-- EXCLUDES-END")
    allrel = set(rel)
    for f in left:
        for d in srcdirs:
            if f.startswith(d + "/"):
                allrel.add(f[len(d) + 1:])
    text = text[:a] + "".join("            <exclude>%s</exclude>\n" % r for r in sorted(allrel)) + text[b:]
    open(pom, "w").write(text)
with open(os.path.join(work, "left-out.txt"), "w") as fh:
    fh.write("\n".join(rel) + "\n")
if "--readme" in sys.argv:
    lines = []
    for r in rel:
        names = []
        for n in missing.get(src + r, []):
            if n not in names:
                names.append(n)
        why = "missing " + ", ".join(names[:6]) + (", ..." if len(names) > 6 else "") if names else "does not compile: " + first[src + r][0].split(": ", 1)[1]
        lines.append("- `%s`: does not compile yet: %s\n" % (r, why))
    readme = os.path.join(root, "README.md")
    text = open(readme).read()
    a = text.index("<!-- LEFT-OUT-BEGIN -->") + len("<!-- LEFT-OUT-BEGIN -->\n")
    b = text.index("<!-- LEFT-OUT-END -->")
    open(readme, "w").write(text[:a] + "".join(lines) + text[b:])
