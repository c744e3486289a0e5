-- dreams.db: the dream dictionary (周公解梦) read by tv.db.DreamDBManager.
-- Short dream texts written for this app. type_id 0..10 is the category: list row p of R.array.dream_category
-- shows type_id (p+1)%11. Row _id 0 is the answer shown on opening (type -1: in no category). index_all_pinyin is
-- the title's toneless pinyin, lower case, syllables run together; index_head_pinyin the first letter of each.
CREATE TABLE dreams (_id INTEGER PRIMARY KEY, question TEXT, answer TEXT, type_id INTEGER, index_in_type INTEGER,
  index_head_pinyin TEXT, index_all_pinyin TEXT);
INSERT INTO dreams VALUES (0,'周公解梦','周公解梦：按左侧分类浏览梦境，或按搜索键用拼音、首字母查找。解梦仅供娱乐。',-1,0,NULL,NULL);
INSERT INTO dreams VALUES (1,'狗','梦里见到狗，多表示身边有忠实可靠的朋友，遇事能得到帮助。',2,1,'g','gou');
INSERT INTO dreams VALUES (2,'老师','梦见老师，提醒自己还有要学的东西，近来适合读书进修。',1,1,'ls','laoshi');
INSERT INTO dreams VALUES (3,'猫','梦见猫，表示生活里有些小心思和小秘密，说话宜谨慎。',2,2,'m','mao');
INSERT INTO dreams VALUES (4,'婴儿','梦见婴儿，象征新的开始，手头的计划可以着手推进。',1,2,'ye','yinger');
INSERT INTO dreams VALUES (5,'蛇','梦见蛇，多与内心的不安有关，放松心情，事情会慢慢好转。',2,3,'s','she');
INSERT INTO dreams VALUES (6,'下雨','梦见下雨，烦恼将被冲走，心情会渐渐清爽。',7,1,'xy','xiayu');
INSERT INTO dreams VALUES (7,'朋友','梦见朋友，说明近来想念旧人，不妨主动联系。',1,3,'py','pengyou');
INSERT INTO dreams VALUES (8,'做饭','梦见做饭，表示家中和睦，日子过得踏实。',6,1,'zf','zuofan');
INSERT INTO dreams VALUES (9,'鱼','梦见鱼，寓意年年有余，财运平稳向好。',2,4,'y','yu');
INSERT INTO dreams VALUES (10,'老人','梦见老人，提示多听长辈的意见，少走弯路。',1,4,'lr','laoren');
INSERT INTO dreams VALUES (11,'考试','梦见考试，是压力的反映，准备充分便无需担心。',5,1,'ks','kaoshi');
INSERT INTO dreams VALUES (12,'狗咬人','梦见狗咬人，提醒与人相处时留意分寸，避免口角。',2,5,'gyr','gouyaoren');
INSERT INTO dreams VALUES (13,'黑狗','梦见黑狗，夜路宜小心，出门注意安全。',2,6,'hg','heigou');
INSERT INTO dreams VALUES (14,'被狗追','梦见被狗追，表示有事情被拖延，该尽快处理了。',2,7,'bgz','beigouzhui');
INSERT INTO dreams VALUES (15,'花开','梦见花开，好事将近，心想事成。',3,1,'hk','huakai');
INSERT INTO dreams VALUES (16,'大树','梦见大树，表示有可依靠的人，事业根基稳固。',3,2,'ds','dashu');
INSERT INTO dreams VALUES (17,'竹子','梦见竹子，寓意节节高升，学业工作都有进步。',3,3,'zz','zhuzi');
INSERT INTO dreams VALUES (18,'草地','梦见草地，心境开阔，适合出门走走。',3,4,'cd','caodi');
INSERT INTO dreams VALUES (19,'钥匙','梦见钥匙，困扰已久的问题将找到解决的办法。',4,1,'ys','yaoshi');
INSERT INTO dreams VALUES (20,'镜子','梦见镜子，提醒自我反省，看清自己的长处和不足。',4,2,'jz','jingzi');
INSERT INTO dreams VALUES (21,'书','梦见书，求知欲旺盛，读书有收获。',4,3,'s','shu');
INSERT INTO dreams VALUES (22,'手机','梦见手机，表示近来很想与人沟通，会有消息传来。',4,4,'sj','shouji');
INSERT INTO dreams VALUES (23,'跑步','梦见跑步，说明做事有冲劲，但也要注意休息。',5,2,'pb','paobu');
INSERT INTO dreams VALUES (24,'游泳','梦见游泳，处境顺利，能在环境中自如应对。',5,3,'yy','youyong');
INSERT INTO dreams VALUES (25,'搬家','梦见搬家，生活将有变化，宜以平常心迎接。',6,2,'bj','banjia');
INSERT INTO dreams VALUES (26,'洗澡','梦见洗澡，烦恼得到清理，身心焕然一新。',6,3,'xz','xizao');
INSERT INTO dreams VALUES (27,'迷路','梦见迷路，表示对前途有些迷茫，先定下小目标。',6,4,'ml','milu');
INSERT INTO dreams VALUES (28,'彩虹','梦见彩虹，雨过天晴，好运即将到来。',7,2,'ch','caihong');
INSERT INTO dreams VALUES (29,'神仙','梦见神仙，表示心愿有望实现，贵人相助。',8,1,'sx','shenxian');
INSERT INTO dreams VALUES (30,'寺庙','梦见寺庙，内心渴望安宁，宜静心休养。',8,2,'sm','simiao');
INSERT INTO dreams VALUES (31,'房子','梦见房子，象征家庭与安全感，家运平顺。',9,1,'fz','fangzi');
INSERT INTO dreams VALUES (32,'桥','梦见桥，表示将跨过难关，人际关系也会改善。',9,2,'q','qiao');
INSERT INTO dreams VALUES (33,'头发','梦见头发，与精力和健康有关，注意作息规律。',10,1,'tf','toufa');
INSERT INTO dreams VALUES (34,'颜色','梦见鲜艳的颜色，心情愉快，创意十足。',0,1,'ys','yanse');
INSERT INTO dreams VALUES (58,'掉牙','梦见掉牙，多是担心家人健康，可多关心亲人。',10,2,'dy','diaoya');
INSERT INTO dreams VALUES (63,'佛像','梦见佛像，心地善良，会得到好的回报。',8,3,'fx','foxiang');
INSERT INTO dreams VALUES (75,'火','梦见火，表示热情高涨，事业红火。',0,2,'h','huo');
INSERT INTO dreams VALUES (101,'大海','梦见大海，胸怀宽广，前途开阔。',7,3,'dh','dahai');
INSERT INTO dreams VALUES (105,'结婚','梦见结婚，表示人生将有新的阶段，感情顺利。',5,4,'jh','jiehun');
INSERT INTO dreams VALUES (106,'流血','梦见流血，提醒注意身体，也可能是压力过大。',10,3,'lx','liuxue');
INSERT INTO dreams VALUES (107,'怀孕','梦见怀孕，预示有新的想法或计划在孕育。',10,4,'hy','huaiyun');
INSERT INTO dreams VALUES (170,'学校','梦见学校，怀念过去的时光，也提示要继续学习。',9,3,'xx','xuexiao');
INSERT INTO dreams VALUES (202,'楼梯','梦见上楼梯，地位将逐步提升。',9,4,'lt','louti');
INSERT INTO dreams VALUES (208,'龙','梦见龙，大吉之兆，志向远大，必有所成。',8,4,'l','long');
INSERT INTO dreams VALUES (233,'月亮','梦见月亮，思念远方的亲人，家人团圆之兆。',7,4,'yl','yueliang');
INSERT INTO dreams VALUES (296,'飞','梦见自己在飞，表示想摆脱束缚，追求自由。',0,3,'f','fei');
INSERT INTO dreams VALUES (710,'数字','梦见数字，提醒对账目和日期多加留意。',0,4,'sz','shuzi');
