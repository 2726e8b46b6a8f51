-- card.db: the game's local tables (LoginLogic.loadLoadingTips / loadTable / loadConversation read each with
-- "select * from <table>"). Build: python3 tools/build_card_db.py (writes 001_com/src/main/assets/card.db).
-- Ids here are the ones the server stand-in hands out plus a small set for the lists; icon names follow the ids.
CREATE TABLE _Tips (ID INTEGER, Type TEXT, Text TEXT);
CREATE TABLE _Card (CardID INTEGER, Name TEXT, StarLevel INTEGER, Career INTEGER, LevelCap INTEGER, StarLevelCap INTEGER,
  Describe TEXT, Skill TEXT, CardType INTEGER, HP INTEGER, ATK INTEGER, DEF INTEGER, Hit INTEGER, Dodge INTEGER,
  Critical INTEGER, Resilience INTEGER, LootWay TEXT, RoleDescribe TEXT, RoleDialogue TEXT,
  Elite1LevelCap INTEGER, Elite2LevelCap INTEGER);
CREATE TABLE _Instance (InstanceID INTEGER, Name TEXT);
CREATE TABLE _Stage (StageID INTEGER, Name TEXT, FitItemIDs TEXT, FitItemRate REAL, BossCard TEXT, BossCardRate REAL,
  SkillChips TEXT, SkillChipRate REAL);
CREATE TABLE _Task (TaskID INTEGER, Name TEXT, Describe TEXT);
CREATE TABLE _StarCondition (CID INTEGER, Name TEXT);
CREATE TABLE _Skill (SkillID TEXT, Name TEXT, Description TEXT, Round TEXT, NextSkillID TEXT, Level INTEGER, LootDescribe TEXT);
CREATE TABLE _Formation (FormationID INTEGER, Name TEXT, Describe TEXT, LockDescribe TEXT);
CREATE TABLE _Letter (Type INTEGER, Title TEXT, Sender TEXT, Body TEXT);
CREATE TABLE _Title (TitleID INTEGER, Condition TEXT, Effect TEXT, Effects TEXT, Name TEXT, StarLevel INTEGER, CP REAL);
CREATE TABLE _FitItem (FitItemID INTEGER, Name TEXT, LootDescribe TEXT);
CREATE TABLE _GqInstance (InstanceID INTEGER, Name TEXT);
CREATE TABLE _GqStage (StageID INTEGER, Name TEXT);
CREATE TABLE _GuardQueenItem (ItemID INTEGER, Name TEXT, Describe TEXT);
CREATE TABLE _GqBuff (BuffID INTEGER, Name TEXT, Describe TEXT);
CREATE TABLE _PCard (PCardID TEXT, Name TEXT, Describe TEXT, Level INTEGER, Value REAL);
CREATE TABLE _BossBattle (BossID INTEGER, Name TEXT);
CREATE TABLE _Vip (Level INTEGER, Describe TEXT, Item TEXT);
CREATE TABLE _CardChipTask (TaskID INTEGER, Describe TEXT, Condition TEXT);
CREATE TABLE _CardCareer (Career INTEGER, Skills TEXT NOT NULL);
CREATE TABLE _CardIll (CardID INTEGER, GroupId INTEGER);
CREATE TABLE _CardGroup (GroupId INTEGER, Name TEXT, Buffs TEXT);
CREATE TABLE _FateCard (FateCardID INTEGER, Text TEXT);
CREATE TABLE _FCGift (GiftID INTEGER, Name TEXT, Describe TEXT, VipDescribe TEXT, Toast TEXT, VipToast TEXT);
CREATE TABLE _GiftOnline (GiftID INTEGER, Toast TEXT);
CREATE TABLE _CloseItem (ItemID INTEGER, Name TEXT, Description TEXT, Value INTEGER);
CREATE TABLE _UnburdenItem (ItemID INTEGER, Name TEXT);
CREATE TABLE _InstanceClose (InstanceID INTEGER, Name TEXT, Describe TEXT, UnlockLevel INTEGER);
CREATE TABLE _StageClose (StageID INTEGER, Name TEXT, AP INTEGER);
CREATE TABLE _TaskClose (TaskID INTEGER, Name TEXT, Star INTEGER);
CREATE TABLE _CloseType (CloseLevel INTEGER, Name TEXT, ValueFloor INTEGER, ValueCeiling INTEGER, AtkMin INTEGER, AtkMax INTEGER,
  HpMin INTEGER, HpMax INTEGER, DfMin INTEGER, DfMax INTEGER, CrMin INTEGER, CrMax INTEGER);
CREATE TABLE _EngagementScene (SceneID INTEGER, Name TEXT, Duration INTEGER, Value INTEGER, UserLevel INTEGER, VipLevel INTEGER, Coin INTEGER);
CREATE TABLE _Unburden (AtLevel INTEGER, ToLevel INTEGER, ItemID INTEGER, Amount INTEGER, Gold INTEGER, Coin INTEGER, StageID INTEGER);
CREATE TABLE _UniversalPiece (PieceID INTEGER, Name TEXT, Stars INTEGER, CommonAmount INTEGER, JuniorAmount INTEGER, SeniorAmount INTEGER);
CREATE TABLE _Conversation (ID INTEGER, ConversationID TEXT, Position INTEGER, RoleID INTEGER, Expression INTEGER, Dialogue TEXT, Name TEXT);
-- CardID, Name, StarLevel, Career, LevelCap, StarLevelCap, Describe, Skill, CardType (1 girl, 3 boss, 4 material), HP, ATK, DEF,
-- Hit, Dodge, Critical, Resilience, LootWay, RoleDescribe, RoleDialogue, Elite1LevelCap, Elite2LevelCap
INSERT INTO _Card VALUES
(1101,'阿雪',1,1,20,5,'1星风暴系妹纸。','010',1,400,90,22,90,5,5,0,'主线关卡','阿雪的介绍。','你好，我是阿雪！',30,40),
(1102,'阿雨',1,2,20,5,'1星毁灭系妹纸。','030',1,500,100,25,90,5,5,0,'主线关卡','阿雨的介绍。','你好，我是阿雨！',30,40),
(1103,'小美',1,1,20,5,'1星风暴系妹纸。','010',1,400,90,22,90,5,5,0,'主线关卡','小美的介绍。','你好，我是小美！',30,40),
(1104,'小玲',1,1,20,5,'1星风暴系妹纸。','010',1,400,90,22,90,5,5,0,'主线关卡','小玲的介绍。','你好，我是小玲！',30,40),
(1105,'小月',1,3,20,5,'1星守护系妹纸。','050',1,600,110,27,90,5,5,0,'主线关卡','小月的介绍。','你好，我是小月！',30,40),
(1106,'小云',1,4,20,5,'1星援助系妹纸。','070',1,700,120,30,90,5,5,0,'主线关卡','小云的介绍。','你好，我是小云！',30,40),
(1901,'经验妹纸',1,1,20,5,'1星风暴系妹纸。','010',4,400,90,22,90,5,5,0,'主线关卡','经验妹纸的介绍。','你好，我是经验妹纸！',30,40),
(2101,'晓晴',2,1,40,5,'2星风暴系妹纸。','010',1,700,170,42,90,5,5,0,'主线关卡','晓晴的介绍。','你好，我是晓晴！',50,60),
(2102,'晓彤',2,2,40,5,'2星毁灭系妹纸。','030',1,800,180,45,90,5,5,0,'主线关卡','晓彤的介绍。','你好，我是晓彤！',50,60),
(2103,'晓岚',2,3,40,5,'2星守护系妹纸。','050',1,900,190,47,90,5,5,0,'主线关卡','晓岚的介绍。','你好，我是晓岚！',50,60),
(2104,'晓薇',2,4,40,5,'2星援助系妹纸。','070',1,1000,200,50,90,5,5,0,'主线关卡','晓薇的介绍。','你好，我是晓薇！',50,60),
(3101,'紫萱',3,1,60,5,'3星风暴系妹纸。','010',1,1000,250,62,90,5,5,0,'主线关卡','紫萱的介绍。','你好，我是紫萱！',70,80),
(3105,'紫嫣',3,2,60,5,'3星毁灭系妹纸。','030',1,1100,260,65,90,5,5,0,'主线关卡','紫嫣的介绍。','你好，我是紫嫣！',70,80),
(3106,'若雪',3,3,60,5,'3星守护系妹纸。','050',1,1200,270,67,90,5,5,0,'主线关卡','若雪的介绍。','你好，我是若雪！',70,80),
(3107,'若琳',3,4,60,5,'3星援助系妹纸。','070',1,1300,280,70,90,5,5,0,'主线关卡','若琳的介绍。','你好，我是若琳！',70,80),
(3108,'若曦',3,1,60,5,'3星风暴系妹纸。','010',1,1000,250,62,90,5,5,0,'主线关卡','若曦的介绍。','你好，我是若曦！',70,80),
(3112,'梦瑶',3,2,60,5,'3星毁灭系妹纸。','030',1,1100,260,65,90,5,5,0,'主线关卡','梦瑶的介绍。','你好，我是梦瑶！',70,80),
(3114,'梦琪',3,3,60,5,'3星守护系妹纸。','050',1,1200,270,67,90,5,5,0,'主线关卡','梦琪的介绍。','你好，我是梦琪！',70,80),
(4101,'诗涵',4,1,70,5,'4星风暴系妹纸。','010',1,1300,330,82,90,5,5,0,'主线关卡','诗涵的介绍。','你好，我是诗涵！',80,90),
(4116,'诗琪',4,2,70,5,'4星毁灭系妹纸。','030',1,1400,340,85,90,5,5,0,'主线关卡','诗琪的介绍。','你好，我是诗琪！',80,90),
(4130,'雨嫣',4,3,70,5,'4星守护系妹纸。','050',1,1500,350,87,90,5,5,0,'主线关卡','雨嫣的介绍。','你好，我是雨嫣！',80,90),
(4131,'雨萱',4,4,70,5,'4星援助系妹纸。','070',1,1600,360,90,90,5,5,0,'主线关卡','雨萱的介绍。','你好，我是雨萱！',80,90),
(4139,'雪儿',4,1,70,5,'4星风暴系妹纸。','010',1,1300,330,82,90,5,5,0,'主线关卡','雪儿的介绍。','你好，我是雪儿！',80,90),
(4140,'雪莉',4,2,70,5,'4星毁灭系妹纸。','030',1,1400,340,85,90,5,5,0,'主线关卡','雪莉的介绍。','你好，我是雪莉！',80,90),
(4231,'月影',4,3,70,5,'4星守护系妹纸。','050',1,1500,350,87,90,5,5,0,'主线关卡','月影的介绍。','你好，我是月影！',80,90),
(5115,'凌波',5,4,80,5,'5星援助系妹纸。','070',1,1900,440,110,90,5,5,0,'主线关卡','凌波的介绍。','你好，我是凌波！',90,100),
(5120,'琉璃',5,1,80,5,'5星风暴系妹纸。','010',1,1600,410,102,90,5,5,0,'主线关卡','琉璃的介绍。','你好，我是琉璃！',90,100),
(5121,'琳琅',5,2,80,5,'5星毁灭系妹纸。','030',1,1700,420,105,90,5,5,0,'主线关卡','琳琅的介绍。','你好，我是琳琅！',90,100),
(5123,'紫霞',5,3,80,5,'5星守护系妹纸。','050',1,1800,430,107,90,5,5,0,'主线关卡','紫霞的介绍。','你好，我是紫霞！',90,100),
(5125,'青霞',5,4,80,5,'5星援助系妹纸。','070',1,1900,440,110,90,5,5,0,'主线关卡','青霞的介绍。','你好，我是青霞！',90,100),
(5135,'嫣然',5,1,80,5,'5星风暴系妹纸。','010',1,1600,410,102,90,5,5,0,'主线关卡','嫣然的介绍。','你好，我是嫣然！',90,100),
(5222,'倾城',5,2,80,5,'5星毁灭系妹纸。','030',1,1700,420,105,90,5,5,0,'主线关卡','倾城的介绍。','你好，我是倾城！',90,100),
(5228,'倾国',5,3,80,5,'5星守护系妹纸。','050',1,1800,430,107,90,5,5,0,'主线关卡','倾国的介绍。','你好，我是倾国！',90,100),
(5246,'天姬',5,4,80,5,'5星援助系妹纸。','070',1,1900,440,110,90,5,5,0,'主线关卡','天姬的介绍。','你好，我是天姬！',90,100),
(5901,'魔王',5,1,80,5,'5星风暴系妹纸。','010',3,1600,410,102,90,5,5,0,'主线关卡','魔王的介绍。','你好，我是魔王！',90,100);
-- SkillID "0<kind><level-1>" (icons item_jineng_xinpian<id>), Name (ends "Lv<n>"), Description, Round, NextSkillID ("0" at the top), Level, LootDescribe
INSERT INTO _Skill VALUES
('1','普通攻击','对一个敌人造成伤害。','1','0',1,''),
('010','烈焰斩Lv1','伤害100%。','2','011',1,'碎片合成'),
('011','烈焰斩Lv2','伤害120%。','2','012',2,'碎片合成'),
('012','烈焰斩Lv3','伤害140%。','2','013',3,'碎片合成'),
('013','烈焰斩Lv4','伤害160%。','3','014',4,'碎片合成'),
('014','烈焰斩Lv5','伤害180%。','3','0',5,'碎片合成'),
('020','狂风刃Lv1','伤害100%。','2','021',1,'碎片合成'),
('021','狂风刃Lv2','伤害120%。','2','022',2,'碎片合成'),
('022','狂风刃Lv3','伤害140%。','2','023',3,'碎片合成'),
('023','狂风刃Lv4','伤害160%。','3','024',4,'碎片合成'),
('024','狂风刃Lv5','伤害180%。','3','0',5,'碎片合成'),
('030','雷霆击Lv1','伤害100%。','2','031',1,'碎片合成'),
('031','雷霆击Lv2','伤害120%。','2','032',2,'碎片合成'),
('032','雷霆击Lv3','伤害140%。','2','033',3,'碎片合成'),
('033','雷霆击Lv4','伤害160%。','3','034',4,'碎片合成'),
('034','雷霆击Lv5','伤害180%。','3','0',5,'碎片合成'),
('040','毁灭波Lv1','伤害100%。','2','041',1,'碎片合成'),
('041','毁灭波Lv2','伤害120%。','2','042',2,'碎片合成'),
('042','毁灭波Lv3','伤害140%。','2','043',3,'碎片合成'),
('043','毁灭波Lv4','伤害160%。','3','044',4,'碎片合成'),
('044','毁灭波Lv5','伤害180%。','3','0',5,'碎片合成'),
('050','守护盾Lv1','效果100%。','2','051',1,'碎片合成'),
('051','守护盾Lv2','效果120%。','2','052',2,'碎片合成'),
('052','守护盾Lv3','效果140%。','2','053',3,'碎片合成'),
('053','守护盾Lv4','效果160%。','3','054',4,'碎片合成'),
('054','守护盾Lv5','效果180%。','3','0',5,'碎片合成'),
('060','铁壁Lv1','效果100%。','2','061',1,'碎片合成'),
('061','铁壁Lv2','效果120%。','2','062',2,'碎片合成'),
('062','铁壁Lv3','效果140%。','2','063',3,'碎片合成'),
('063','铁壁Lv4','效果160%。','3','064',4,'碎片合成'),
('064','铁壁Lv5','效果180%。','3','0',5,'碎片合成'),
('070','治愈之光Lv1','效果100%。','2','071',1,'碎片合成'),
('071','治愈之光Lv2','效果120%。','2','072',2,'碎片合成'),
('072','治愈之光Lv3','效果140%。','2','073',3,'碎片合成'),
('073','治愈之光Lv4','效果160%。','3','074',4,'碎片合成'),
('074','治愈之光Lv5','效果180%。','3','0',5,'碎片合成'),
('080','鼓舞Lv1','效果100%。','2','081',1,'碎片合成'),
('081','鼓舞Lv2','效果120%。','2','082',2,'碎片合成'),
('082','鼓舞Lv3','效果140%。','2','083',3,'碎片合成'),
('083','鼓舞Lv4','效果160%。','3','084',4,'碎片合成'),
('084','鼓舞Lv5','效果180%。','3','0',5,'碎片合成');
INSERT INTO _Tips VALUES
(1,'1','体力每5分钟恢复1点。'),
(2,'1','升级妹纸可以提高她的攻击和生命。'),
(3,'1','合理安排阵型，战斗会更轻松。'),
(4,'1','每天登录都有在线礼包可以领取。'),
(5,'1','技能碎片可以合成更高级的技能。');
INSERT INTO _Instance VALUES (1,'第一章 初遇'),(2,'第二章 森林'),(3,'第三章 古城');
-- StageID <chapter><nnn>, Name, FitItemIDs, FitItemRate, BossCard, BossCardRate, SkillChips, SkillChipRate
INSERT INTO _Stage VALUES
(1001,'林间小路','1',0.1,'',0,'010',0.1),
(1002,'小溪边','1',0.1,'',0,'020',0.1),
(1003,'花田','2',0.1,'',0,'030',0.1),
(1004,'木桥','2',0.1,'',0,'040',0.1),
(1005,'山洞','3',0.1,'',0,'050',0.1),
(1006,'洞穴深处','3',0.1,'5901',0.05,'060',0.1),
(2001,'森林入口','4',0.1,'',0,'070',0.1),
(2002,'密林','4',0.1,'',0,'080',0.1),
(2003,'林中湖','5',0.1,'5901',0.05,'010',0.1);
INSERT INTO _Task VALUES
(101,'初出茅庐','通关第一章第一关。'),
(102,'勤加练习','强化妹纸3次。'),
(103,'收集达人','拥有5个妹纸。'),
(104,'每日签到','登录游戏。'),
(901,'新手任务','完成第一场战斗。'),
(902,'新手任务二','编排一次阵型。');
INSERT INTO _Task VALUES
(700,'选择职业','选择你的职业，获得属于你的妹纸。'),
(701,'绑定新浪微博','绑定新浪微博账号。'),
(702,'绑定腾讯微博','绑定腾讯微博账号。'),
(703,'绑定人人网','绑定人人网账号。'),
(704,'分享游戏','分享游戏到社交平台。'),
(705,'分享到微信','分享游戏到微信朋友圈。'),
(903,'新手任务三','强化一次妹纸。'),
(904,'新手任务四','通关小溪边。'),
(905,'新手任务五','认识你的妹纸。'),
(906,'新手任务六','合体一次妹纸。'),
(907,'新手任务七','通关木桥。'),
(908,'新手任务八','摸摸一次妹纸。'),
(909,'新手任务九','调整妹纸的站位。'),
(910,'新手任务十','和好友一起战斗。');
INSERT INTO _StarCondition VALUES (1,'{X}回合内胜利'),(2,'阵亡不超过{X}人'),(3,'生命保留{X}%以上');
INSERT INTO _Formation VALUES
(1,'锋矢阵','攻击+{X}%。开放{Y}个队伍位，下一级开放{Z}个。','初始开放'),
(2,'鹤翼阵','生命+{X}%。开放{Y}个队伍位，下一级开放{Z}个。','10级开放'),
(3,'鱼鳞阵','防御+{X}%。开放{Y}个队伍位，下一级开放{Z}个。','20级开放'),
(4,'长蛇阵','闪避+{X}%。开放{Y}个队伍位，下一级开放{Z}个。','30级开放'),
(5,'方圆阵','暴击+{X}%。开放{Y}个队伍位，下一级开放{Z}个。','40级开放'),
(6,'雁行阵','命中+{X}%。开放{Y}个队伍位，下一级开放{Z}个。','50级开放');
INSERT INTO _Letter VALUES
(1,'身价上涨','系统','你的身价上涨了。'),
(2,'身价下跌','系统','你的身价下跌了。'),
(3,'好友邀请','系统','有人邀请你成为好友。'),
(4,'系统奖励','系统','这是给你的奖励，请查收。');
-- TitleID <kind><level> (icons tybg_huizhang<id>, id = <kind 1-23><star 1-5>: the code loads only those), Condition, Effect, Effects "type|percent,..." (11 exp, 14 price), Name, StarLevel, CP
INSERT INTO _Title VALUES
(31,'完成新手引导','经验+5%','11|5','新人',1,0.01),
(41,'通关第一章','身价+5%','14|5','冒险者',1,0.01),
(11,'拥有5个妹纸','经验+5%','11|5','收集者I',1,0.02),
(12,'拥有10个妹纸','经验+10%','11|10','收集者II',2,0.03),
(13,'拥有20个妹纸','经验+15%','11|15','收集者III',3,0.04),
(21,'竞技场胜利10次','身价+5%','14|5','斗士I',1,0.02),
(22,'竞技场胜利50次','身价+10%','14|10','斗士II',2,0.03);
-- FitItemID (icons item_daoju<id>: 1-25, 101-109)
INSERT INTO _FitItem VALUES
(1,'红宝石','主线关卡掉落'),(2,'蓝宝石','主线关卡掉落'),(3,'绿宝石','主线关卡掉落'),
(4,'紫水晶','主线关卡掉落'),(5,'黄水晶','主线关卡掉落'),(6,'月光石','主线关卡掉落'),
(101,'合体之书','活动获得'),(102,'合体之心','活动获得'),(103,'合体之魂','活动获得');
INSERT INTO _GqInstance VALUES (1,'女王试炼·初级'),(2,'女王试炼·高级');
INSERT INTO _GqStage VALUES (1,'第一关'),(2,'第二关'),(3,'第三关'),(4,'第四关'),(5,'第五关');
INSERT INTO _GuardQueenItem VALUES
(1,'守护小美','守护女王，击退来犯之敌。'),(2,'守护若琳','守护女王，击退来犯之敌。'),
(3,'守护梦琪','守护女王，击退来犯之敌。'),(4,'守护雨嫣','守护女王，击退来犯之敌。');
INSERT INTO _GqBuff VALUES
(1,'生命祝福','全队生命+10%'),(2,'攻击祝福','全队攻击+10%'),(3,'暴击祝福','全队暴击+10%'),
(4,'防御祝福','全队防御+10%'),(5,'闪避祝福','全队闪避+10%'),(6,'命中祝福','全队命中+10%'),(7,'韧性祝福','全队韧性+10%');
-- PCardID "<attribute letter><level>" (icons item_<id>, tybg_<id>s): h HP, a ATK, f DEF, d dodge, i hit, c critical, r resilience; "11" too
INSERT INTO _PCard VALUES
('h1','生命卡I','生命+5%',1,0.05),('h2','生命卡II','生命+10%',2,0.1),('h3','生命卡III','生命+15%',3,0.15),
('a1','攻击卡I','攻击+5%',1,0.05),('a2','攻击卡II','攻击+10%',2,0.1),('a3','攻击卡III','攻击+15%',3,0.15),
('f1','防御卡I','防御+5%',1,0.05),('f2','防御卡II','防御+10%',2,0.1),('f3','防御卡III','防御+15%',3,0.15),
('d1','闪避卡I','闪避+5%',1,0.05),('d2','闪避卡II','闪避+10%',2,0.1),('d3','闪避卡III','闪避+15%',3,0.15),
('i1','命中卡I','命中+5%',1,0.05),('i2','命中卡II','命中+10%',2,0.1),('i3','命中卡III','命中+15%',3,0.15),
('c1','暴击卡I','暴击+5%',1,0.05),('c2','暴击卡II','暴击+10%',2,0.1),('c3','暴击卡III','暴击+15%',3,0.15),
('r1','韧性卡I','韧性+5%',1,0.05),('r2','韧性卡II','韧性+10%',2,0.1),('r3','韧性卡III','韧性+15%',3,0.15),
('11','属性卡','攻击+5%',1,0.05);
INSERT INTO _BossBattle VALUES (1,'暗影魔王'),(2,'熔岩巨人'),(3,'冰霜女巫'),(4,'深渊领主');
-- Level 1-13; Describe starts with its sort digit; Item "type,id" (4 card, 10 title, 7 skill) or empty (no "check" button)
INSERT INTO _Vip VALUES
(1,'1.每日可购买体力2次',''),(1,'2.好友上限+5',''),
(2,'1.每日可购买体力3次',''),(2,'2.好友上限+10',''),(2,'3.获得头衔冒险者','10,41'),(2,'4.获得技能芯片烈焰斩Lv3','7,012'),
(3,'1.每日可购买体力4次',''),(4,'1.每日可购买体力5次',''),(5,'1.每日可购买体力6次',''),
(6,'1.每日可购买体力7次',''),(7,'1.每日可购买体力8次',''),(8,'1.每日可购买体力9次',''),
(9,'1.每日可购买体力10次',''),(10,'1.每日可购买体力11次',''),(11,'1.每日可购买体力12次',''),
(12,'1.每日可购买体力13次',''),(13,'1.每日可购买体力14次','');
INSERT INTO _CardChipTask VALUES
(1,'妹纸想要一个新伙伴。','供奉一张{Y}'),
(2,'妹纸想和你一起冒险。','在竞技场挑战2次'),
(3,'妹纸想收到礼物。','赠送礼物1次');
-- Career 1-4: its skills' level-1 ids (each needs all 5 levels in _Skill)
INSERT INTO _CardCareer VALUES (1,'010,020'),(2,'030,040'),(3,'050,060'),(4,'070,080');
INSERT INTO _CardIll VALUES
(1101,1),(1103,1),(2101,1),(3101,1),(4101,1),(5120,1),
(1102,2),(2102,2),(3105,2),(4116,2),(5121,2),
(1105,3),(2103,3),(3106,3),(4130,3),(5123,3);
-- Buffs "life,attack"
INSERT INTO _CardGroup VALUES (1,'风暴姐妹','100,50'),(2,'毁灭姐妹','100,50'),(3,'守护姐妹','200,30');
INSERT INTO _FateCard VALUES
(1,'命运眷顾：本次必出3星以上妹纸'),(2,'命运眷顾：本次必出4星以上妹纸'),(3,'命运眷顾：本次必出5星妹纸'),
(4,'命运眷顾：本次获得双倍妹纸'),(5,'命运眷顾：本次免费'),(6,'连击达成：本次必出4星以上妹纸');
INSERT INTO _FCGift VALUES
(1,'首充礼包一','充值任意金额可领取','VIP额外奖励','领取成功','领取成功，VIP额外奖励已发放'),
(2,'首充礼包二','累计充值100钻石可领取','VIP额外奖励','领取成功','领取成功，VIP额外奖励已发放'),
(3,'首充礼包三','累计充值500钻石可领取','VIP额外奖励','领取成功','领取成功，VIP额外奖励已发放'),
(4,'首充礼包四','累计充值1000钻石可领取','VIP额外奖励','领取成功','领取成功，VIP额外奖励已发放'),
(5,'首充礼包五','累计充值5000钻石可领取','VIP额外奖励','领取成功','领取成功，VIP额外奖励已发放');
-- Toast: the code cuts its first two and last character for the countdown toast
INSERT INTO _GiftOnline VALUES (1,'可以领取1000金币！'),(2,'可以领取2000金币！'),(3,'可以领取10钻石！'),(4,'可以领取20钻石！');
-- ItemID 1-3 (icons item_qinmidaoju<id>)
INSERT INTO _CloseItem VALUES (1,'玫瑰花','亲密度+10',10),(2,'巧克力','亲密度+50',50),(3,'钻戒','亲密度+200',200);
-- ItemID 1-4 (icons item_biaobaidaoju<id>)
INSERT INTO _UnburdenItem VALUES (1,'情书'),(2,'音乐盒'),(3,'水晶鞋'),(4,'星之戒');
INSERT INTO _InstanceClose VALUES (1,'甜蜜约会','和妹纸一起出游。',10),(2,'浪漫之旅','和妹纸一起旅行。',20);
INSERT INTO _StageClose VALUES (1,'公园',5),(2,'游乐场',5),(3,'海边',5),(4,'山顶',10),(5,'古镇',10);
INSERT INTO _TaskClose VALUES (1,'一起散步',1),(2,'一起吃饭',2),(3,'一起看星星',3);
-- CloseLevel = card IMLevel: 1-6, then 71-74 (the four ways up from 6)
INSERT INTO _CloseType VALUES
(1,'陌生',0,99,0,0,0,0,0,0,0,0),(2,'相识',100,299,1,2,1,2,1,2,1,2),(3,'朋友',300,599,2,4,2,4,2,4,2,4),
(4,'好友',600,999,3,6,3,6,3,6,3,6),(5,'知己',1000,1999,4,8,4,8,4,8,4,8),(6,'暧昧',2000,2999,5,10,5,10,5,10,5,10),
(71,'恋人',3000,9999,8,15,6,12,6,12,6,12),(72,'挚爱',3000,9999,6,12,8,15,6,12,6,12),
(73,'知心',3000,9999,6,12,6,12,8,15,6,12),(74,'守护',3000,9999,6,12,6,12,6,12,8,15);
INSERT INTO _EngagementScene VALUES (1,'咖啡厅',1800,50,10,0,0),(2,'电影院',3600,100,20,0,20),(3,'游乐园',7200,200,30,1,50);
-- AtLevel, ToLevel (key), ItemID, Amount, Gold, Coin, StageID
INSERT INTO _Unburden VALUES
(1,2,1,1,1000,10,1),(2,3,1,2,2000,20,2),(3,4,2,1,5000,30,3),(4,5,2,2,10000,40,4),(5,6,3,1,20000,50,5),
(6,71,4,1,50000,100,5),(6,72,4,1,50000,100,5),(6,73,4,1,50000,100,5),(6,74,4,1,50000,100,5);
INSERT INTO _UniversalPiece VALUES (1,'万能碎片',3,10,20,30),(2,'高级万能碎片',5,5,10,15);
-- ID (order), ConversationID, Position (1 left, 2 right, 3 centre), RoleID (3, 11: portraits renwu<id>, talk_renwu<id>_biaoqing<n>;
-- "open" uses opengirl_girl<RoleID>-<Expression>), Expression, Dialogue ("role" = the player's name), Name
INSERT INTO _Conversation VALUES
(1,'open',3,3,1,'这里是……哪里？',''),
(2,'open',3,3,2,'有人吗？我好像迷路了……',''),
(3,'open',3,3,4,'啊，有怪物！快来救救我！',''),
(4,'0000',1,3,5,'谢谢你救了我！','小美'),
(5,'0000',1,3,6,'我叫小美，你叫什么名字呢？','小美'),
(6,'0000',1,3,5,'role，真是个好名字！','小美'),
(7,'0000',2,11,5,'哼，别高兴得太早！','魔物'),
(8,'0000',1,3,6,'role，我们一起打败它吧！','小美'),
(9,'guide2020',1,3,5,'点击这里开始冒险吧！','小美'),
(10,'guide2060',1,3,5,'战斗胜利后可以领取任务奖励哦。','小美'),
(11,'guide3020',1,3,5,'来看看你的妹纸吧。','小美'),
(12,'guide5010',1,3,5,'升级妹纸可以让她变得更强。','小美'),
(13,'guide6020',1,3,5,'合体可以得到更强的妹纸。','小美'),
(14,'guide6050',1,3,5,'合体成功了！','小美'),
(15,'guide8020',1,3,5,'去抽取新的妹纸吧！','小美'),
(16,'guide8040',1,3,5,'点击这里抽取妹纸。','小美'),
(17,'guide8060',1,3,5,'恭喜获得新妹纸！','小美'),
(18,'guide8080',1,3,5,'再试一次吧。','小美'),
(19,'guide8100',1,3,5,'太棒了！','小美'),
(20,'guide8150',1,3,5,'商城里有很多好东西。','小美'),
(21,'guide9010',1,3,5,'调整阵型可以让战斗更轻松。','小美'),
(22,'guide10010',1,3,5,'把新妹纸放上阵吧。','小美'),
(23,'guide10060',1,3,5,'好友可以助战哦。','小美'),
(24,'guide11010',1,3,5,'选择你的职业吧。','小美'),
(25,'guide11020',1,3,5,'职业决定了你的技能。','小美'),
(26,'guide13010',1,3,5,'新手引导结束了，祝你玩得开心！','小美'),
(27,'guide11040',1,3,5,'这就是属于你的妹纸，好好培养她吧！','小美');
