#!/usr/bin/env python3
"""Stand-in for the app's own server, which cannot be had here.

It serves a data folder (default: stubs/data next to this script) over HTTP and publishes
the live data found there to the MQTT broker (Debian's mosquitto) with mosquitto_pub:
  * GET /<path>                       -> the file <data>/<path> (sports_22_5_19.json at the
                                         root; news.json, points.json, ... under a short_form)
  * GET /<sf>/playerInfo.php?p=<id>   -> <data>/<sf>/playerInfo/<id>.json (404 if missing)
  * GET /<sf>/scorecard.php?id=<id>   -> publishes <data>/<sf>/scorecards/<id>.json, retained,
                                         to MQTT topic <id>, then answers with the same text
  * at start: for every sub of sports_22_5_19.json, <data>/<short_form>/score.json is
    published, retained, to the sub's "score" topic (retried while the broker comes up).
Nothing is computed and nothing is canned: all it sends comes from the data folder.
One line per request (and per publish) goes to stderr.
"""
import argparse
import json
import os
import re
import subprocess
import sys
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

SAFE = re.compile(r"^[A-Za-z0-9_][A-Za-z0-9_.-]*$")  # one path part, no "..", no hidden files
TYPES = {".json": "application/json; charset=utf-8", ".php": "application/json; charset=utf-8",
         ".png": "image/png", ".jpg": "image/jpeg", ".html": "text/html; charset=utf-8"}


def log(msg):
    print(msg, file=sys.stderr, flush=True)


def publish(args, topic, path, tries=1):
    """Publish the file's text, retained, to topic; True when mosquitto_pub succeeded."""
    cmd = ["mosquitto_pub", "-h", args.mqtt_host, "-p", str(args.mqtt_port),
           "-t", topic, "-r", "-f", path]
    for attempt in range(1, tries + 1):
        r = subprocess.run(cmd, capture_output=True, text=True)
        if r.returncode == 0:
            log(f"published {os.path.relpath(path, args.data)} retained to topic {topic}")
            return True
        log(f"publish to {topic} failed (try {attempt}/{tries}): {r.stderr.strip()}")
        if attempt < tries:
            time.sleep(1)
    return False


def publish_scores(args):
    with open(os.path.join(args.data, "sports_22_5_19.json"), encoding="utf-8") as f:
        sports = json.load(f)
    for sport in sports:
        for sub in sport.get("sub", []):
            path = os.path.join(args.data, sub["short_form"], "score.json")
            if not os.path.isfile(path):
                log(f"no score for {sub['short_form']}: {path} missing")
            elif not publish(args, sub["score"], path, tries=10):
                sys.exit(f"server.py: cannot publish to the broker at {args.mqtt_host}:{args.mqtt_port}")


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        args = self.server.args
        url = urlsplit(self.path)
        parts = [unquote(p) for p in url.path.split("/") if p]
        query = parse_qs(url.query)
        if not parts or not all(SAFE.match(p) for p in parts):
            return self.answer(None)
        if len(parts) == 2 and parts[1] == "playerInfo.php":
            pid = query.get("p", [""])[0]
            path = os.path.join(args.data, parts[0], "playerInfo", pid + ".json")
            return self.answer(path if SAFE.match(pid) else None, ".json")
        if len(parts) == 2 and parts[1] == "scorecard.php":
            mid = query.get("id", [""])[0]
            path = os.path.join(args.data, parts[0], "scorecards", mid + ".json")
            if not (SAFE.match(mid) and os.path.isfile(path)):
                return self.answer(None)
            publish(args, mid, path)
            return self.answer(path, ".json")
        return self.answer(os.path.join(args.data, *parts))

    def answer(self, path, ext=None):
        if path is None or not os.path.isfile(path):
            body, status, ctype = b"not found\n", 404, "text/plain; charset=utf-8"
        else:
            with open(path, "rb") as f:
                body = f.read()
            status = 200
            ctype = TYPES.get(ext or os.path.splitext(path)[1], "application/octet-stream")
        self.send_response(status)  # logs the one line for this request
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.send_header("Cache-Control", "no-store")
        self.end_headers()
        self.wfile.write(body)


def main():
    here = os.path.dirname(os.path.abspath(__file__))
    p = argparse.ArgumentParser(description="Stand-in for the app's server (HTTP data + MQTT publish).")
    p.add_argument("--data", default=os.path.join(here, "data"))
    p.add_argument("--port", type=int, default=18080)
    p.add_argument("--mqtt-host", default="127.0.0.1")
    p.add_argument("--mqtt-port", type=int, default=18830)
    args = p.parse_args()
    args.data = os.path.abspath(args.data)
    publish_scores(args)  # before listening: once the port answers, the scores are retained
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.args = args
    log(f"serving {args.data} on http://127.0.0.1:{args.port}/")
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
