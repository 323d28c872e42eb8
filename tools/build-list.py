#!/usr/bin/env python3
"""Finds the build list: which files of src/main/java compile together.

Starts from every file (or, with --from-pom, from the files the pom takes in now, plus the
ones named with --try), compiles, leaves out each file the compilers report an error in,
and compiles again until the rest compiles. --write-pom writes what is left out into the
pom's build list. --build-dir lets several checkouts or people run it at once.

    tools/build-list.py [--from-pom] [--try PATH ...] [--write-pom] [--build-dir DIR]
    tools/build-list.py --errors [PREFIX ...] [--build-dir DIR]   (one compile of every
        file; prints the errors of the files under the given path prefixes)
"""
import argparse, fcntl, os, re, shutil, subprocess, sys, time

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src', 'main', 'java')
POM = os.path.join(ROOT, 'pom.xml')
BEGIN, END = '<!-- BUILD-LIST-BEGIN -->', '<!-- BUILD-LIST-END -->'


def all_sources():
    out = []
    for root, _, names in os.walk(SRC):
        for n in names:
            if n.endswith(('.kt', '.java')):
                out.append(os.path.relpath(os.path.join(root, n), SRC))
    return sorted(out)


def left_out():
    """Files kept out for good (tools/left-out.txt: a path, then why), as the README says."""
    f = os.path.join(ROOT, 'tools', 'left-out.txt')
    if not os.path.exists(f):
        return set()
    return {l.split()[0] for l in open(f, encoding='utf-8') if l.strip() and not l.startswith('#')}


def pom_excludes():
    t = open(POM, encoding='utf-8').read()
    block = t[t.index(BEGIN):t.index(END)]
    return set(re.findall(r'<exclude>([^<]+)</exclude>', block))


def write_pom(excluded):
    t = open(POM, encoding='utf-8').read()
    a, b = t.index(BEGIN) + len(BEGIN), t.index(END)
    indent = '\n' + ' ' * 20
    body = ''.join(indent + '<exclude>%s</exclude>' % p for p in sorted(excluded))
    open(POM, 'w', encoding='utf-8').write(t[:a] + body + indent + t[b:])


DECL = re.compile(r'^(?:(?:public|internal|private|protected|abstract|open|final|data|sealed|enum|'
                  r'annotation|inner|static|fun|value)\s+)*(?:class|interface|object|@interface|enum)\s+([A-Za-z_]\w*)', re.M)


def declared(rel):
    """The package and the top-level names a file declares."""
    try:
        t = open(os.path.join(SRC, rel), encoding='utf-8', errors='replace').read()
    except OSError:  # gone since the list was made
        return '', set(), ''
    t = re.sub(r'/\*.*?\*/', ' ', t, flags=re.S)  # comments name classes too, but need none
    t = re.sub(r'//[^\n]*', ' ', t)
    m = re.search(r'^\s*package\s+([\w.]+)', t, re.M)
    names = set(DECL.findall(t)) if rel.endswith('.kt') else {os.path.basename(rel)[:-5]}
    return (m.group(1) if m else ''), names, t


def cascade(files, excluded):
    """Leaves out, too, every file that imports a left-out file's class or names it in its own
    package: such a file can't compile either."""
    info = {f: declared(f) for f in files}
    gone = set(excluded)
    while True:
        missing = {}
        for f in gone:
            pkg, names, _ = info[f]
            for n in names:
                missing.setdefault(pkg, set()).add(n)
        more = set()
        for f in files:
            if f in gone:
                continue
            pkg, _, text = info[f]
            for mp, names in missing.items():
                for n in names:
                    if re.search(r'^\s*import\s+%s\.%s\b' % (re.escape(mp), n), text, re.M) or \
                            (mp == pkg and re.search(r'\b%s\b' % n, text)):
                        more.add(f)
                        break
                if f in more:
                    break
        if not more:
            return gone
        gone |= more


def take_slot():
    """At most SLOTS compiles at once on this machine (several people share it)."""
    slots = int(os.environ.get('BUILD_LIST_SLOTS', '3'))
    while True:
        for i in range(slots):
            f = open('/tmp/build-list-slot-%d.lock' % i, 'w')
            try:
                fcntl.flock(f, fcntl.LOCK_EX | fcntl.LOCK_NB)
                return f
            except OSError:
                f.close()
        time.sleep(2)


def compile_once(included, build_dir):
    app_src = os.path.join(build_dir, 'app-src')
    shutil.rmtree(app_src, ignore_errors=True)
    for rel in included:
        dst = os.path.join(app_src, rel)
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        try:
            shutil.copy2(os.path.join(SRC, rel), dst)
        except OSError:  # removed meanwhile
            pass
    cmd = ['mvn', '-B', '-o', '-q', '-f', POM, '-DbuildDir=' + build_dir,
           '-Dapp.copy.skip=true', 'compile']
    env = dict(os.environ, MAVEN_OPTS=os.environ.get('MAVEN_OPTS', '-Xmx3g'))
    slot = take_slot()
    try:
        p = subprocess.run(cmd, capture_output=True, text=True, env=env)
    finally:
        slot.close()
    log = p.stdout + p.stderr
    with open(os.path.join(build_dir, 'last-compile.log'), 'w') as f:
        f.write(log)
    bad = set()
    pat = re.compile(re.escape(app_src) + r'/([^:\s\[]+\.(?:kt|java))')
    for line in log.splitlines():
        if line.startswith(('e: ', '[ERROR] ')) or 'error:' in line:
            for m in pat.finditer(line):
                bad.add(m.group(1))
    return p.returncode == 0, bad, log


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument('--from-pom', action='store_true')
    ap.add_argument('--try', dest='tries', nargs='*', default=[])
    ap.add_argument('--write-pom', action='store_true')
    ap.add_argument('--build-dir', default=os.path.join(ROOT, 'target'))
    ap.add_argument('--errors', nargs='*')
    a = ap.parse_args()
    files = all_sources()
    if a.errors is not None:
        ok, bad, log = compile_once([f for f in files if f not in left_out()], os.path.abspath(a.build_dir))
        app_src = os.path.join(os.path.abspath(a.build_dir), 'app-src') + '/'
        seen = set()
        for line in log.splitlines():
            if app_src in line and (line.startswith(('[ERROR] ', 'e: ')) or 'error:' in line):
                rel = line.split(app_src, 1)[1]
                if rel not in seen and (not a.errors or any(rel.startswith(x) for x in a.errors)):
                    seen.add(rel)
                    print(rel)
        print('files with errors: %d (kotlin first; java is checked only once kotlin compiles)' % len(bad))
        return
    excluded = (pom_excludes() - set(a.tries)) if a.from_pom else set()
    excluded = (excluded & set(files)) | (left_out() & set(files))
    while True:
        files = all_sources()
        excluded &= set(files)
        included = [f for f in files if f not in excluded]
        ok, bad, log = compile_once(included, os.path.abspath(a.build_dir))
        if ok:
            break
        bad -= excluded
        if not bad:
            sys.stderr.write(log[-6000:])
            sys.exit('build-list: the build fails outside the first-commit files')
        before = len(excluded)
        excluded = cascade(files, excluded | bad)
        print('left out %d more (%d with what needs them): %s' % (len(bad), len(excluded) - before,
              ' '.join(sorted(bad))[:300]), flush=True)
    print('compiles: %d of %d files; left out: %d' % (len(files) - len(excluded), len(files), len(excluded)))
    if a.write_pom:
        write_pom(excluded)


if __name__ == '__main__':
    main()
