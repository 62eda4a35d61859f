#!/usr/bin/env python3
"""Stand-in for the app's content server (store, frames, sticker packs, more apps).

python3 stubs/server/server.py [--port 8765] [--root stubs/server/content]

Listens on 127.0.0.1. Every JSON answer and every zip is built from the content folder on each
request. A URL segment is an id: it names the folder called exactly so, or the folder whose name
starts with "<id> " (id, space, display name). The README describes the content layout.
"""
import argparse
import io
import json
import os
import zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "content")


def child(folder, seg):
    """The entry of folder that segment seg names, or None."""
    if not seg or not os.path.isdir(folder):
        return None
    names = sorted(os.listdir(folder))
    for name in names:
        if name == seg:
            return os.path.join(folder, name)
    for name in names:
        if name.startswith(seg + " "):
            return os.path.join(folder, name)
    return None


def resolve(*segs):
    path = ROOT
    for seg in segs:
        path = child(path, seg)
        if path is None:
            return None
    return path


def subdirs(folder):
    """(id, display name, path) of each sub folder, in id order."""
    if not folder or not os.path.isdir(folder):
        return []
    out = []
    for name in os.listdir(folder):
        path = os.path.join(folder, name)
        if os.path.isdir(path):
            ident, _, title = name.partition(" ")
            out.append((ident, title or ident, path))
    return sorted(out, key=lambda d: (int(d[0]) if d[0].isdigit() else 1 << 30, d[0]))


def first_file(folder, names):
    for name in names:
        if os.path.isfile(os.path.join(folder, name)):
            return name
    return None


def store_item(top, cat, sub, item):
    """The JSON of one store item; top is "store", cat/sub/item are (id, name, path)."""
    base = "%s/%s/%s/%s" % (top, cat[0], sub[0], item[0])
    preview = base + "/" + (first_file(item[2], ["preview.png", "preview.jpg"]) or "preview.png")
    promo = base + "/promo.png" if os.path.isfile(os.path.join(item[2], "promo.png")) else preview
    return {"id": item[0], "subcat_id": sub[0], "item_name": item[1], "zip_file": base + ".zip",
            "preview_image": preview, "promo_image": promo, "isActive": "Active", "isDeleted": "No",
            "free_paid": "1" if os.path.exists(os.path.join(item[2], "paid")) else "0",
            "cat_id": cat[0], "category_name": cat[1], "sub_category_name": sub[1]}


def find_dir(folder, ident):
    for entry in subdirs(folder):
        if entry[0] == ident:
            return entry
    return None


def api(name, query):
    """The answer of one API call as a dict, or None for an unknown call."""
    top = resolve("store")
    cat = find_dir(top, query.get("cat_id", ""))
    if name == "Sticker_data_api":
        items = []
        if cat:
            for sub in subdirs(cat[2]):
                items += [store_item("store", cat, sub, item) for item in subdirs(sub[2])]
        return {"cat_data": items}
    if name == "Sticker_Cat_data_api":
        subs = subdirs(cat[2]) if cat else []
        return {"cat_data": [{"cat_id": cat[0], "category_name": cat[1], "id": s[0],
                              "sub_category_name": s[1]} for s in subs]}
    if name == "Sticker_Single_data_api":
        sub = find_dir(cat[2], query.get("subcat_id", "")) if cat else None
        items = [store_item("store", cat, sub, item) for item in subdirs(sub[2])] if sub else []
        return {"sticker_single_data": items}
    if name == "Frames_api":
        folder = resolve("frames", query.get("cat_id", ""), query.get("subcat_id", ""))
        frames = []
        for item in subdirs(folder):
            base = "frames/%s/%s/%s" % (query["cat_id"], query["subcat_id"], item[0])
            preview = first_file(item[2], ["preview.png", "preview.jpg"]) or "preview.png"
            frames.append({"id": item[0], "subcat_id": query["subcat_id"], "item_name": item[1],
                           "zip_file": base + ".zip", "preview_image": base + "/" + preview,
                           "isActive": "Active", "isDeleted": "No"})
        return {"frame_data": frames}
    if name == "More_app_cat_api":
        return {"category_data": [{"categoryid": c[0], "name": c[1], "status": "1"}
                                  for c in subdirs(resolve("moreapps"))]}
    if name == "More_app_api":
        cat = find_dir(resolve("moreapps"), query.get("categoryid", ""))
        apps = []
        for package in (sorted(os.listdir(cat[2])) if cat else []):
            info_path = os.path.join(cat[2], package, "info.json")
            if not os.path.isfile(info_path):
                continue
            with open(info_path, encoding="utf-8") as f:
                info = json.load(f)
            apps.append({"app_name": info.get("app_name", package), "app_id": package, "keyid": "",
                         "accountid": "", "package_name": package,
                         "short_disc": info.get("short_disc", ""), "download": info.get("download", ""),
                         "rate": info.get("rate", ""), "logo": "moreapps/%s/%s/logo.png" % (cat[0], package),
                         "promo": ""})
        return {"more_app_data": apps}
    return None


def zip_folder(folder):
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, "w", zipfile.ZIP_DEFLATED) as z:
        for here, dirs, files in os.walk(folder):
            dirs.sort()
            for name in sorted(files):
                path = os.path.join(here, name)
                z.write(path, os.path.relpath(path, folder).replace(os.sep, "/"))
    return buf.getvalue()


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.answer(b"")

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        self.answer(self.rfile.read(length) if length else b"")

    def answer(self, body):
        url = urlsplit(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        if body:
            query.update({k: v[0] for k, v in parse_qs(body.decode("utf-8", "replace")).items()})
        segs = [unquote(s) for s in url.path.split("/") if s]
        if len(segs) == 2 and segs[0] == "api":
            data = api(segs[1], query)
            if data is not None:
                return self.send(200, "application/json", json.dumps(data).encode("utf-8"))
        else:
            path = resolve(*segs) if segs else None
            if path and os.path.isfile(path):
                with open(path, "rb") as f:
                    return self.send(200, self.content_type_of(path), f.read())
            if segs and segs[-1].endswith(".zip"):
                folder = resolve(*(segs[:-1] + [segs[-1][:-4]]))
                if folder and os.path.isdir(folder):
                    return self.send(200, "application/zip", zip_folder(folder))
        self.send(404, "text/plain", b"Not Found")

    @staticmethod
    def content_type_of(path):
        ext = os.path.splitext(path)[1].lower()
        return {".png": "image/png", ".jpg": "image/jpeg", ".jpeg": "image/jpeg",
                ".json": "application/json", ".zip": "application/zip"}.get(ext, "application/octet-stream")

    def send(self, code, content_type, data):
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


def main():
    global ROOT
    parser = argparse.ArgumentParser(description="Content server stand-in for the app")
    parser.add_argument("--port", type=int, default=8765)
    parser.add_argument("--root", default=ROOT, help="content folder")
    args = parser.parse_args()
    ROOT = os.path.abspath(args.root)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("Serving %s on http://127.0.0.1:%d/" % (ROOT, args.port), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
