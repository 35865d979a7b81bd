#!/usr/bin/env python3
"""Stand-in for the control backend, for runs (not the app's code, and not used by the tests,
which start their own mock server). It answers every config request (POST .../control/config)
with the JSON file it is given, and prints each log event (POST .../control/log) it receives.

    python3 stubs/control_backend.py stubs/control-config.json 8099
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        if self.path.endswith("/control/config"):
            with open(sys.argv[1], "rb") as config:
                answer = config.read()
            print("config asked by", self.headers.get("PKG"), body.decode("utf-8"), flush=True)
        elif self.path.endswith("/control/log"):
            print("log", json.loads(body or b"{}").get("event"), body.decode("utf-8"), flush=True)
            answer = b"{}"
        else:
            self.send_error(404)
            return
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(answer)))
        self.end_headers()
        self.wfile.write(answer)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    HTTPServer(("127.0.0.1", int(sys.argv[2]) if len(sys.argv) > 2 else 8099), Handler).serve_forever()
