-- The sample dictionary. The build turns it into res/raw/poem (R.raw.poem), which DBHelper copies
-- on first use. Multi-value fields are comma-separated and paired by index (pinyin with zhuyin);
-- bihuacountcn is the total stroke count and bihuacountcn2 the strokes outside the radical;
-- remark1 '1' marks a collected entry; a traditional form names its simplified form in tzi.
PRAGMA user_version = 29;

CREATE TABLE bushoucn (code TEXT, zi TEXT, description TEXT, bihuacount INTEGER);
CREATE TABLE hanzi (zi TEXT, type INTEGER, unicode TEXT, big5 TEXT, pinyin TEXT, zhuyin TEXT,
    cang TEXT, bushoucn TEXT, bihuacountcn INTEGER, bihuacountcn2 INTEGER, remark1 TEXT,
    remark2 TEXT, remark3 TEXT, maptype INTEGER, tzi TEXT, jianfantag INTEGER, meaning TEXT);
CREATE TABLE meaning (zi TEXT, meaning TEXT, unicode TEXT, pron TEXT, wordclass TEXT, pronseq INTEGER);
CREATE TABLE zipron (unicode TEXT, pron TEXT, pronseq INTEGER);
CREATE TABLE ciyu (name TEXT, pinyin TEXT, zhuyin TEXT, meaning TEXT, remark1 TEXT, pronseq INTEGER);
CREATE TABLE chengyu_link (name TEXT);
-- the reading history
CREATE TABLE zidian_ciyu (name TEXT);

INSERT INTO bushoucn VALUES
('1', '一', NULL, 1), ('2', '乙', NULL, 1),
('3', '人', '亻', 2),
('4', '口', NULL, 3), ('5', '女', NULL, 3), ('6', '马', NULL, 3), ('7', '广', NULL, 3),
('8', '日', NULL, 4), ('9', '木', NULL, 4),
('10', '石', NULL, 5),
('11', '竹', '⺮', 6),
('12', '言', NULL, 7),
('13', '金', NULL, 8),
('14', '革', NULL, 9),
('15', '馬', NULL, 10);

INSERT INTO hanzi (zi, type, unicode, big5, pinyin, zhuyin, cang, bushoucn, bihuacountcn, bihuacountcn2, remark1, maptype, tzi, jianfantag) VALUES
('一', 0, '4E00', 'A440', 'yī', 'ㄧ', 'M', '一', 1, 0, '0', 0, NULL, 0),
('上', 0, '4E0A', 'A457', 'shàng', 'ㄕㄤˋ', 'YM', '一', 3, 2, '0', 0, NULL, 0),
('买', 0, '4E70', NULL, 'mǎi', 'ㄇㄞˇ', 'NYK', '乙', 6, 5, '0', 0, NULL, 0),
('人', 0, '4EBA', 'A448', 'rén', 'ㄖㄣˊ', 'O', '人', 2, 0, '0', 0, NULL, 0),
('他', 0, '4ED6', 'A54C', 'tā', 'ㄊㄚ', 'OPD', '人', 5, 3, '0', 0, NULL, 0),
('们', 0, '4EEC', NULL, 'men', '˙ㄇㄣ', 'OLS', '人', 5, 3, '0', 0, NULL, 0),
('休', 0, '4F11', 'A5F0', 'xiū', 'ㄒㄧㄡ', 'OD', '人', 6, 4, '0', 0, NULL, 0),
('你', 0, '4F60', 'A741', 'nǐ', 'ㄋㄧˇ', 'ONF', '人', 7, 5, '0', 0, NULL, 0),
('口', 0, '53E3', 'A466', 'kǒu', 'ㄎㄡˇ', 'R', '口', 3, 0, '0', 0, NULL, 0),
('吗', 0, '5417', NULL, 'ma', '˙ㄇㄚ', 'RNVM', '口', 6, 3, '0', 0, NULL, 0),
('女', 0, '5973', 'A46B', 'nǚ', 'ㄋㄩˇ', 'V', '女', 3, 0, '0', 0, NULL, 0),
('好', 0, '597D', 'A66E', 'hǎo,hào', 'ㄏㄠˇ,ㄏㄠˋ', 'VND', '女', 6, 3, '0', 0, NULL, 0),
('妈', 0, '5988', NULL, 'mā', 'ㄇㄚ', 'VNVM', '女', 6, 3, '0', 0, NULL, 0),
('马', 0, '9A6C', NULL, 'mǎ', 'ㄇㄚˇ', 'NVSM', '马', 3, 0, '0', 0, NULL, 0),
('骂', 0, '9A82', NULL, 'mà', 'ㄇㄚˋ', 'RRNVM', '马', 9, 6, '0', 0, NULL, 0),
('麻', 0, '9EBB', 'B3C2', 'má', 'ㄇㄚˊ', 'IJCC', '广', 11, 8, '0', 0, NULL, 0),
('日', 0, '65E5', 'A4E9', 'rì', 'ㄖˋ', 'A', '日', 4, 0, '0', 0, NULL, 0),
('曰', 0, '66F0', 'A4EA', 'yuē', 'ㄩㄝ', 'A', '日', 4, 0, '0', 0, NULL, 0),
('明', 0, '660E', 'A9FA', 'míng', 'ㄇㄧㄥˊ', 'AB', '日', 8, 4, '0', 0, NULL, 0),
('木', 0, '6728', 'A4EC', 'mù', 'ㄇㄨˋ', 'D', '木', 4, 0, '0', 0, NULL, 0),
('本', 0, '672C', 'A5BB', 'běn', 'ㄅㄣˇ', 'DM', '木', 5, 1, '0', 0, NULL, 0),
('林', 0, '6797', 'AA4C', 'lín', 'ㄌㄧㄣˊ', 'DD', '木', 8, 4, '0', 0, NULL, 0),
('码', 0, '7801', NULL, 'mǎ', 'ㄇㄚˇ', 'MRNVM', '石', 8, 3, '0', 0, NULL, 0),
('馬', 0, '99AC', 'B0A8', 'mǎ', 'ㄇㄚˇ', 'SQSF', '馬', 10, 0, '0', 0, '马', 1);

INSERT INTO meaning (zi, meaning, unicode, pron, wordclass, pronseq) VALUES
('一', '数目，最小的正整数。', '4E00', 'yī', 'ming', 1),
('一', '相同；一样。', '4E00', 'yī', 'xing', 1),
('一', '全；满。', '4E00', 'yī', 'xing', 1),
('上', '位置在高处的。', '4E0A', 'shàng', 'ming', 1),
('上', '由低处到高处。组词：“上马”。', '4E0A', 'shàng', 'dong', 1),
('买', '拿钱换东西。', '4E70', 'mǎi', 'dong', 1),
('人', '能制造并使用工具进行劳动、能用语言交流的高等动物。组词：“好人”、“人们”。', '4EBA', 'rén', 'ming', 1),
('人', '别人，他人。', '4EBA', 'rén', 'ming', 1),
('他', '称自己和对方以外的某个人。', '4ED6', 'tā', 'dai', 1),
('他', '别的；另外的。', '4ED6', 'tā', 'dai', 1),
('们', '用在代词或指人的名词后面，表示复数。组词：“人们”。', '4EEC', 'men', 'zui', 1),
('休', '停止。', '4F11', 'xiū', 'dong', 1),
('休', '休息。', '4F11', 'xiū', 'dong', 1),
('你', '称说话的对方。', '4F60', 'nǐ', 'dai', 1),
('口', '人和动物吃东西和发声的器官。', '53E3', 'kǒu', 'ming', 1),
('口', '容器通外面的地方。', '53E3', 'kǒu', 'ming', 1),
('吗', '用在句末，表示疑问。', '5417', 'ma', 'zhu', 1),
('女', '女子，女人。', '5973', 'nǚ', 'ming', 1),
('女', '女性的。', '5973', 'nǚ', 'xing', 1),
('好', '优点多的；使人满意的。组词：“好人”。', '597D', 'hǎo', 'xing', 1),
('好', '友爱；和睦。', '597D', 'hǎo', 'xing', 1),
('好', '表示程度深。', '597D', 'hǎo', 'fu', 1),
('好', '喜爱。', '597D', 'hào', 'dong', 2),
('好', '常容易（发生某种事情）。', '597D', 'hào', 'dong', 2),
('妈', '称呼母亲。组词：“妈妈”。', '5988', 'mā', 'ming', 1),
('马', '一种家畜，颈上有鬃，善跑，可供骑乘或拉车。组词：“马上”、“木马”。', '9A6C', 'mǎ', 'ming', 1),
('马', '姓。', '9A6C', 'mǎ', 'ming', 1),
('骂', '用粗野或恶意的话侮辱人。', '9A82', 'mà', 'dong', 1),
('骂', '斥责。', '9A82', 'mà', 'dong', 1),
('麻', '草本植物，茎皮纤维可以织布、制绳。', '9EBB', 'má', 'ming', 1),
('麻', '表面粗糙，不平滑。', '9EBB', 'má', 'xing', 1),
('麻', '身体某部分感觉轻微丧失。', '9EBB', 'má', 'xing', 1),
('日', '太阳。古字形如<img src=''images/ri.png''/>，像太阳之形。', '65E5', 'rì', 'ming', 1),
('日', '白天。组词：“明日”。', '65E5', 'rì', 'ming', 1),
('曰', '说。', '66F0', 'yuē', 'dong', 1),
('曰', '叫作。', '66F0', 'yuē', 'dong', 1),
('明', '亮。', '660E', 'míng', 'xing', 1),
('明', '清楚；明白。', '660E', 'míng', 'xing', 1),
('明', '次于今年、今天的。组词：“明日”。', '660E', 'míng', 'xing', 1),
('木', '树木。组词：“林木”、“木马”。', '6728', 'mù', 'ming', 1),
('木', '木头，木料。', '6728', 'mù', 'ming', 1),
('本', '草木的根。', '672C', 'běn', 'ming', 1),
('本', '原来的。', '672C', 'běn', 'xing', 1),
('林', '成片的树木。组词：“林木”。', '6797', 'lín', 'ming', 1),
('码', '表示数目的符号。', '7801', 'mǎ', 'ming', 1),
('码', '堆叠。', '7801', 'mǎ', 'dong', 1);

-- pron names a sound under res/raw
INSERT INTO zipron (unicode, pron, pronseq) VALUES
('5988', 'ma1', 1),
('9A6C', 'ma3', 1),
('597D', 'hao3', 1),
('597D', 'hao4', 2);

-- meaning: [{"def": …, "quote": […], "link": […]}], a quoted word or character in a link opens it
INSERT INTO ciyu (name, pinyin, zhuyin, meaning, remark1, pronseq) VALUES
('妈妈', 'mā ma', 'ㄇㄚ ˙ㄇㄚ', '[{"def":"称呼母亲。","quote":["妈妈，我回来了。"],"link":["参见“妈”"]}]', '0', 1),
('马上', 'mǎ shàng', 'ㄇㄚˇ ㄕㄤˋ', '[{"def":"立刻，很快地。","quote":["我马上就来。"],"link":["注意与“上马”区别"]},{"def":"在马背上。","link":["参见“马”"]}]', '0', 1),
('上马', 'shàng mǎ', 'ㄕㄤˋ ㄇㄚˇ', '[{"def":"骑上马。","link":["参见“马上”"]},{"def":"比喻开始某项工作或工程。","quote":["这项工程明年上马。"]}]', '0', 1),
('木马', 'mù mǎ', 'ㄇㄨˋ ㄇㄚˇ', '[{"def":"用木头做成的马形玩具。","quote":["孩子骑在木马上。"]}]', '0', 1),
('好人', 'hǎo rén', 'ㄏㄠˇ ㄖㄣˊ', '[{"def":"品行好的人。","quote":["他是个好人。"]},{"def":"身体健康的人。"}]', '0', 1),
('人们', 'rén men', 'ㄖㄣˊ ˙ㄇㄣ', '[{"def":"泛指许多人。","quote":["人们都到齐了。"]}]', '0', 1),
('人马', 'rén mǎ', 'ㄖㄣˊ ㄇㄚˇ', '[{"def":"军队。","quote":["全部人马到齐。"]},{"def":"比喻某个集体中的人员。"}]', '0', 1),
('明日', 'míng rì', 'ㄇㄧㄥˊ ㄖˋ', '[{"def":"明天。","quote":["明日再来。"],"link":["参见“日”"]}]', '0', 1),
('林木', 'lín mù', 'ㄌㄧㄣˊ ㄇㄨˋ', '[{"def":"树林；成片生长的树木。","link":["参见“林”、“木”"]}]', '0', 1);

INSERT INTO chengyu_link (name) VALUES ('马到成功'), ('人山人海'), ('好人好事');
