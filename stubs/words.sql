INSERT INTO H_Dict_Word (name, symbol, mean, source, story, remember, dictionary, viewed, killed, marked) VALUES ('abandon', '[əˈbændən]', 'v. 放弃；抛弃', '源自古法语 abandoner', '船长拒绝弃船。', 'a + band + on：解开绑着的东西', 'to leave somebody or something', 0, 0, 1);
INSERT INTO H_Dict_Word (name, symbol, mean, source, story, remember, dictionary, viewed, killed, marked) VALUES ('ability', '[əˈbɪləti]', 'n. 能力', '源自拉丁语 habilitas', '', 'able + ity', '', 0, 0, 0);
INSERT INTO H_Dict_Word (name, symbol, mean, source, story, remember, dictionary, viewed, killed, marked) VALUES ('absorb', '[əbˈzɔːb]', 'v. 吸收', '', '', '', '', 0, 0, 1);
INSERT INTO H_Dict_Word (name, symbol, mean, source, story, remember, dictionary, viewed, killed, marked) VALUES ('abstract', '[ˈæbstrækt]', 'adj. 抽象的', '', '', '', '', 0, 1, 0);
INSERT INTO H_Dict_Word (name, symbol, mean, source, story, remember, dictionary, viewed, killed, marked) VALUES ('academic', '[ˌækəˈdemɪk]', 'adj. 学术的', '', '', '', '', 0, 0, 0);
