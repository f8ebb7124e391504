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
