-- saa.db: the almanac data TabooDBManager reads (build.py runs this script into the file).
-- Placeholder content made by the plain rules below, not taken from a published almanac:
--   YJData    every 干支 day gz (甲子 = 0 .. 59) x jx (= (建除 officer + 2) % 12, 建 = 2 .. 闭 = 1);
--             宜/忌 follow the officer only (the 12 lists in the temp table officer).
--   advices   every month Code ('1' = 寅月 .. '12' = 丑月) x dayGz ('甲子' ..): three 吉神 and three
--             凶神 picked from the 16-name lists by (Code, gz); 胎神 by the day's stem and branch
--             (甲己门 乙庚碓磨 丙辛厨灶 丁壬仓库 戊癸房床; 子午碓 丑未厕 寅申炉 卯酉门 辰戌栖 巳亥床).
--   explain   a modern text for every term those lists use.
--   DetailHuangLi  a row per day of 2012..2031 (the 时辰 strip's years); its 时辰 宜/忌 are left
--             empty, shown as "-".
--   IndexTable (per-day gz/jx for the good-day search), BriefHuangLi, zj_group: tables only.
PRAGMA user_version = 16;
CREATE TABLE YJData (gz INTEGER NOT NULL, jx INTEGER NOT NULL, yi TEXT, ji TEXT, PRIMARY KEY (gz, jx));
CREATE TABLE advices (Code TEXT, dayGz TEXT, favonian TEXT, terrible TEXT, fetus TEXT);
CREATE TABLE explain (ancient TEXT PRIMARY KEY, prose TEXT);
CREATE TABLE DetailHuangLi (_Date TEXT PRIMARY KEY,
  Yi0 TEXT, Yi1 TEXT, Yi2 TEXT, Yi3 TEXT, Yi4 TEXT, Yi5 TEXT, Yi6 TEXT, Yi7 TEXT, Yi8 TEXT, Yi9 TEXT, Yi10 TEXT, Yi11 TEXT,
  Ji0 TEXT, Ji1 TEXT, Ji2 TEXT, Ji3 TEXT, Ji4 TEXT, Ji5 TEXT, Ji6 TEXT, Ji7 TEXT, Ji8 TEXT, Ji9 TEXT, Ji10 TEXT, Ji11 TEXT);
CREATE TABLE IndexTable (_Date TEXT PRIMARY KEY, gz INTEGER, jx INTEGER);
CREATE TABLE BriefHuangLi (_Date TEXT PRIMARY KEY, PZBJ TEXT, JSYQ TEXT, XSYJ TEXT, CH TEXT, WX TEXT, MRTSZF TEXT);
CREATE TABLE zj_group (_id INTEGER PRIMARY KEY, name TEXT, pid INTEGER);

CREATE TEMP TABLE officer (jx INTEGER, yi TEXT, ji TEXT);
INSERT INTO officer VALUES
  (2, '出行 上任 祭祀 祈福', '动土 开仓 嫁娶'),      -- 建
  (3, '沐浴 扫舍 求医 祭祀', '嫁娶 出行'),           -- 除
  (4, '祭祀 祈福 开市 交易', '栽种 上任'),           -- 满
  (5, '修造 涂泥 祭祀', '嫁娶 开市'),                -- 平
  (6, '嫁娶 交易 立券 纳畜', '诉讼 出行'),           -- 定
  (7, '捕捉 祭祀 纳财', '开市 出行 移徙'),           -- 执
  (8, '求医 破屋', '嫁娶 开市 出行 动土'),           -- 破
  (9, '祭祀 安床', '登高 出行 嫁娶'),                -- 危
  (10, '嫁娶 开市 入学 出行 移徙', '诉讼'),          -- 成
  (11, '纳财 捕捉 纳畜', '安葬 出行'),               -- 收
  (0, '开市 交易 入学 嫁娶 修造', '安葬 动土'),      -- 开
  (1, '安葬 筑堤 祭祀', '开市 出行 求医');           -- 闭

CREATE TEMP TABLE names (k TEXT, list TEXT);
INSERT INTO names VALUES
  ('stem', '甲乙丙丁戊己庚辛壬癸'), ('branch', '子丑寅卯辰巳午未申酉戌亥'),
  ('ji', '天德月德天恩母仓时德天医玉宇金堂益后续世驿马天喜天仓要安圣心鸣吠'),
  ('xiong', '月破大耗四击九空灾煞天火月煞月害血支五虚土符大时天吏致死河魁劫煞'),
  ('ts', '门 碓磨厨灶仓库房床'), ('tb', '碓厕炉门栖床');

WITH RECURSIVE g(i) AS (SELECT 0 UNION ALL SELECT i + 1 FROM g WHERE i < 59)
INSERT INTO YJData SELECT i, jx, yi, ji FROM g, officer;

WITH RECURSIVE g(i) AS (SELECT 0 UNION ALL SELECT i + 1 FROM g WHERE i < 59),
  c(n) AS (SELECT 1 UNION ALL SELECT n + 1 FROM c WHERE n < 12),
  l AS (SELECT (SELECT list FROM names WHERE k = 'stem') s, (SELECT list FROM names WHERE k = 'branch') b,
               (SELECT list FROM names WHERE k = 'ji') j, (SELECT list FROM names WHERE k = 'xiong') x,
               (SELECT list FROM names WHERE k = 'ts') ts, (SELECT list FROM names WHERE k = 'tb') tb)
INSERT INTO advices SELECT n, substr(s, i % 10 + 1, 1) || substr(b, i % 12 + 1, 1),
  substr(j, (n + i * 3) % 16 * 2 + 1, 2) || ' ' || substr(j, (n + i * 3 + 5) % 16 * 2 + 1, 2) || ' ' || substr(j, (n + i * 3 + 10) % 16 * 2 + 1, 2),
  substr(x, (n * 2 + i * 5) % 16 * 2 + 1, 2) || ' ' || substr(x, (n * 2 + i * 5 + 7) % 16 * 2 + 1, 2) || ' ' || substr(x, (n * 2 + i * 5 + 14) % 16 * 2 + 1, 2),
  '占' || trim(substr(ts, i % 5 * 2 + 1, 2)) || substr(tb, i % 6 + 1, 1)
FROM g, c, l;

INSERT INTO explain VALUES
  ('出行', '外出旅行、游玩。'), ('上任', '就职、走马上任。'), ('祭祀', '祭拜祖先、祠堂祭典。'),
  ('祈福', '祈求神明降福、设醮还愿。'), ('动土', '建筑房屋时第一次挖土。'), ('开仓', '开启仓库、出货借贷。'),
  ('嫁娶', '男婚女嫁，举行结婚典礼。'), ('沐浴', '洗澡，清洁身体。'), ('扫舍', '打扫房屋、清洁居所。'),
  ('求医', '看病求医、治病。'), ('开市', '开业，商店开张营业。'), ('交易', '订立买卖合同、做买卖。'),
  ('栽种', '种植植物、播种。'), ('修造', '修缮、建造房屋。'), ('涂泥', '粉刷墙壁、修补。'),
  ('立券', '订立各种契约。'), ('纳畜', '买入家畜、饲养。'), ('诉讼', '打官司、起诉。'),
  ('捕捉', '捕捉害虫、扑灭动物。'), ('移徙', '搬家、迁移住所。'), ('破屋', '拆除旧屋或围墙。'),
  ('安床', '安放床铺。'), ('登高', '登山、攀高。'), ('入学', '拜师学艺、入学读书。'),
  ('纳财', '收账、购置产业、进货。'), ('安葬', '举行埋葬等仪式。'), ('筑堤', '修筑堤防、填塞。'),
  ('天德', '天之福德所在，宜兴造、百事吉。'), ('月德', '月之德神，所值之日百事皆宜。'),
  ('天恩', '上天施恩之日，宜施恩惠、抚孤恤贫。'), ('母仓', '五行生旺之辰，宜养育、栽种。'),
  ('时德', '四时之德，宜庆赏、宴会。'), ('天医', '天之巫医，宜求医疗病。'), ('玉宇', '宜修宫室、缮园庭。'),
  ('金堂', '宜营建宫室、兴造修筑。'), ('益后', '宜造作、求嗣。'), ('续世', '宜祭祀、求嗣。'),
  ('驿马', '宜出行、移徙。'), ('天喜', '宜嫁娶、纳采、庆赏。'), ('天仓', '宜进人口、纳财、纳畜。'),
  ('要安', '宜安抚边境、修城郭。'), ('圣心', '宜上表章、祭祀祈福。'), ('鸣吠', '宜破土、安葬。'),
  ('月破', '与月建相冲之日，大事不宜。'), ('大耗', '忌修仓库、开市、出货财。'), ('四击', '忌出军、远行。'),
  ('九空', '忌进人口、开仓、出财。'), ('灾煞', '忌出行、修造。'), ('天火', '忌苫盖、修造屋顶。'),
  ('月煞', '忌宴会、嫁娶、交易。'), ('月害', '忌求医、开市、纳畜。'), ('血支', '忌针刺、见血。'),
  ('五虚', '忌开仓、交易、修仓库。'), ('土符', '忌动土、破土、掘井。'), ('大时', '忌出行、嫁娶、修造。'),
  ('天吏', '忌赴任、远行、词讼。'), ('致死', '忌嫁娶、出行、求医。'), ('河魁', '忌嫁娶、移徙、远行。'),
  ('劫煞', '忌出行、嫁娶、交易。');

WITH RECURSIVE g(i) AS (SELECT 0 UNION ALL SELECT i + 1 FROM g WHERE i < 29),
  l AS (SELECT (SELECT list FROM names WHERE k = 'ts') ts, (SELECT list FROM names WHERE k = 'tb') tb)
INSERT INTO explain SELECT '占' || trim(substr(ts, i % 5 * 2 + 1, 2)) || substr(tb, i % 6 + 1, 1),
  '今日胎神在' || trim(substr(ts, i % 5 * 2 + 1, 2)) || '和' || substr(tb, i % 6 + 1, 1) || '一带，这些地方不宜敲打或移动物件。'
FROM g, l;

WITH RECURSIVE d(x) AS (SELECT '2012-01-01' UNION ALL SELECT date(x, '+1 day') FROM d WHERE x < '2031-12-31')
INSERT INTO DetailHuangLi (_Date) SELECT x FROM d;
