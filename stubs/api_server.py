#!/usr/bin/env python3
"""Stand-in for the app's API server, which is not part of this project.

A small working replacement on port 8765 (the app's api_base_url) that answers the endpoints the
app calls from the data in api_data.json. Python 3's standard library only.
Run: python3 stubs/api_server.py
"""
import json
import os
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, 'api_data.json'), encoding='utf-8') as f:
    DATA = json.load(f)


def fail(msg):
    return {'state': 1, 'msg': msg}


def login(params):
    for user in DATA['users']:
        if user['phone'] == params.get('phone') and user['password'] == params.get('password'):
            if user.get('image_code') and params.get('code') != user['image_code']:
                return {'state': 101, 'msg': '请输入图片验证码'}
            return {'state': 0, 'msg': '登录成功', 'uid': user['uid'], 'nick_name': user['nick_name']}
    return fail('手机号或密码错误')


def live_view(params):
    course = DATA['live'].get(params.get('id', ''))
    return dict(course, state=0) if course else fail('直播不存在')


def section_list(params):
    sections = DATA['sections'].get(params.get('subject_id', ''))
    if sections is None:
        return fail('科目不存在')
    return {'state': 0, 'data_ver': DATA['data_ver'], 'list': sections}


def detail(kind, key):
    def answer(params):
        item = DATA[kind].get(params.get(key, ''))
        if item is None:
            return fail('课程不存在')
        return dict({k: v for k, v in item.items() if k != 'relate'}, state=0)
    return answer


def relate(kind, key):
    def answer(params):
        item = DATA[kind].get(params.get(key, ''))
        return {'state': 0, 'list': item['relate']} if item else fail('课程不存在')
    return answer


ROUTES = {
    'user/login': login,
    'live/view': live_view,
    'section/list': section_list,
    'course/view': detail('courses', 'course_id'),
    'course/relate': relate('courses', 'course_id'),
    'meal/view': detail('meals', 'meal_id'),
    'meal/relate': relate('meals', 'meal_id'),
}


class Handler(BaseHTTPRequestHandler):

    def do_GET(self):
        self.answer(b'')

    def do_POST(self):
        self.answer(self.rfile.read(int(self.headers.get('Content-Length', 0))))

    def answer(self, body):
        url = urlparse(self.path)
        path = url.path.strip('/')
        params = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        params.update({k: v[0] for k, v in parse_qs(body.decode('utf-8'), keep_blank_values=True).items()})
        if path == 'user/code' or path.startswith('images/'):
            with open(os.path.join(HERE, 'code.png'), 'rb') as image:
                self.send(image.read(), 'image/png')
            return
        route = ROUTES.get(path)
        answer = route(params) if route else fail('unknown endpoint')
        self.send(json.dumps(answer, ensure_ascii=False).encode('utf-8'), 'application/json; charset=utf-8')

    def send(self, content, kind):
        self.send_response(200)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(content)))
        self.end_headers()
        self.wfile.write(content)


if __name__ == '__main__':
    ThreadingHTTPServer(('127.0.0.1', 8765), Handler).serve_forever()
