/*
 * Builds fixed in-memory lists of article records for four topics. Each record pairs a title and a
 * remote image URL with a relative path to a text file, and some lists add a date, a display count
 * and a summary. Each static getter builds a fresh list of new objects on every call, so a caller
 * can change or reorder its copy without affecting later calls. Nothing here calls any persistence
 * method, so the records stay in memory unless a caller saves them.
 */
package tai.mengzhu.circle.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.LitePalSupport;

/**
 * Extends LitePal's persistence base class, so instances can be stored with LitePal if a caller
 * asks. It also implements Serializable, so an instance can go through Java serialization as long
 * as its fields can. The fields are public and mutable, and code reads and writes them directly
 * with no accessors.
 */
public class DataModel extends LitePalSupport implements Serializable {

        /**
         * Article heading as shown. Several headings in getNews and getNetworkGuides end in one or
         * more trailing spaces, so trim before comparing or matching.
         */
        public String title;
        /**
         * Absolute URL of a remote image. Some include query strings with tokens and size
         * parameters, so keep the whole string unchanged.
         */
        public String image;
        /**
         * Despite the name, every list fills this with a relative path such as "a1/a10.txt" or
         * "清灰/1.txt", not the article text. The path's first segment matches the list it came
         * from.
         */
        public String content;
        /**
         * The date format is not uniform. getNews uses "2024年12月13日" and getNetworkGuides uses
         * "2023-12-25 13:01", with one or two spaces before the time. getCleanupTips uses
         * "2025-04-21", and one entry there ends in a trailing space. Any parser must tolerate all
         * of these.
         */
        public String date;
        /**
         * Filled only by the six-argument constructor, with a short display string. It is text,
         * not a number, so parse it before any numeric use. It is null for items from
         * getNetworkGuides and getDustCleaningGuides.
         */
        public String count;
        /**
         * Long summary paragraph, filled only by the six-argument constructor. It may hold
         * embedded newlines, including blank lines (see the third getNews entry). It is null where
         * count is null.
         */
        public String des;

        /**
         * Three-argument form used by getDustCleaningGuides. It leaves date, count and des null,
         * so display code must handle all three being missing.
         */
        public DataModel(String title, String image,String content) {
            this.title = title;
            this.image = image;
            this.content = content;
        }
        /**
         * Four-argument form used by getNetworkGuides. The third argument is the date and the
         * fourth is the content path, so count and des stay null.
         */
        public DataModel(String title, String image, String date, String content) {
            this.title = title;
            this.image = image;
            this.date = date;
            this.content = content;
        }
        /**
         * Six-argument form used by getNews and getCleanupTips. Arguments map in order to title,
         * image, date, count, des and content. The content path comes last, after the long
         * summary.
         */
        public DataModel(String title, String image, String date, String count, String des, String content) {
            this.title = title;
            this.image = image;
            this.date = date;
            this.count = count;
            this.des = des;
            this.content = content;
        }
        /**
         * Returns ten items built with the six-argument constructor, so every field is non-null.
         * The content paths run in descending order from "a1/a10.txt" down to "a1/a1.txt", and the
         * dates are not sorted, so sort explicitly if order matters.
         */
        public static List<DataModel> getNews() {
            List<DataModel> dataModels = new ArrayList<>();
            // Traced through the six-argument constructor, this line sets date to "2024年12月13日",
            // count to the read-count string and des to the summary, and the final argument
            // "a1/a10.txt" goes to content.
            dataModels.add(new DataModel("vivo携手产业链领军者 共筑新品卓越体验 ", "https://doc-fd.zol-img.com.cn/t_s2000x2000/g7/M00/05/03/ChMkK2cNBVqIDKLYAAkOFaCNwiMAAkVOQMhq9cACQ4t441.jpg", "2024年12月13日", "已有4885人阅读", "vivo作为智能手机行业的佼佼者，始终致力于为用户带来更加卓越的使用体验。为了实现这一目标，vivo与多个新品产业链的领军者展开了深度合作，共同推动技术创新和产品升级","a1/a10.txt"));
            dataModels.add(new DataModel("OPPO定档全旗舰新品发布，定档10月24日！ ", "https://doc-fd.zol-img.com.cn/t_s2000x2000/g7/M00/05/00/ChMkK2cMyYCIIt6UAAX6LcbM5q8AAkUXACCgyoABfpF107.jpg", "2024年10月23日", "已有2548人阅读", "OPPO今日宣布，将于2024年10月24日19：00举办OPPOFind X8系列及全旗舰生态新品发布会，以全新一代的，包括年度影像旗舰OPPOFind X8系列为核心，通过还将发布全新一代新一代的OPPOEnco X3旗舰耳机、OPPOPad 3 Pro 旗舰3Pro平板，以及、OPPOWatch X 再度升级的安卓全智能旗舰手表OPPOWatch X冰川岩灰四款旗舰产品，为消费者带来一步到位的旗舰全家桶体验", "a1/a9.txt"));
            // The summary here is joined from several literals with "\n" separators, giving a
            // paragraph break inside des.
            dataModels.add(new DataModel("传音手机进军印度 印度市场推出两款新品 ", "https://doc-fd.zol-img.com.cn/t_s2000x2000/g7/M00/02/06/ChMkLGcIurKIOLr3AAHP7Ikdw58AAkKBQMBd-4AAdAE263.png", "2024年8月5日", "已有2479人阅读", "传音旗下Infinix品牌即将在印度市场推出两款新品，包括Infinix Zero Flip折叠屏手机和Inbook Air Pro+笔记本电脑。这些产品将进一步扩大Infinix在印度市场的业务版图。\n" +
                    "\n" +
                    "据报道，Infinix Zero Flip已经在全球范围内亮相。这款手机采用6.9英寸LTPO AMOLED FHD+折叠屏，支持120Hz刷新率和高达1400尼特的亮度。其前置摄像头为5000万像素，后置则采用了5000万像素的双摄组合，支持4K视频拍摄。", "a1/a8.txt"));
            dataModels.add(new DataModel("华为见非凡品牌盛典及鸿蒙智行新品发布会汇总，华为Mate XT非凡大师登场 ", "https://doc-fd.zol-img.com.cn/t_s2000x2000/g7/M00/0D/07/ChMkLGbf7vSINa7QAACDlmhW5ikAAi2OQPPrhcAAIOu646.jpg", "2024年11月12日", "已有5493人阅读", "2024年9月10日14:30，华为见非凡品牌盛典及鸿蒙智行新品发布会如期而至，为全球消费者带来了一场视觉与科技的双重盛宴。在这场备受瞩目的盛会上，华为不仅展示了其在智能手机领域的最新力作——三折叠华为Mate XT非凡大师，更是将鸿蒙智行的创新理念融入到汽车行业，推出了问界M9和大五座和首款智慧轿跑SUV智界R7", "a1/a7.txt"));
            dataModels.add(new DataModel("苹果秋季发布会速览，8款新品一图看懂 ", "https://doc-fd.zol-img.com.cn/t_s2000x2000/g7/M00/0D/01/ChMkK2bfdZ2II8MFACD4uH75af4AAi03gDqxKkAIPjQ633.jpg", "2024年10月11日", "已有1246人阅读", "科技春晚——苹果秋季发布会已于凌晨正式召开，此次发布会发布了全新的Apple Watch Series 10系列、AirPods4系列以及备受关注的iPhone 16、iPhone16 Pro系列新品。这些新品有何亮点？我们用长图的形式绘制了本次发布会所有新品的卖点，帮助大家快速了解新品", "a1/a6.txt"));
            dataModels.add(new DataModel("华为nova Flip小折叠轻薄手机512GB新品 ", "https://pro-fd.zol-img.com.cn/t_s400x300c4/g7/M00/06/0D/ChMkLGawx4GIYWV6AACOyQ2ptUEAAhb-gPrxTIAAI7h822.jpg", "2024年9月21日", "已有1449人阅读", "【中关村在线山东行情】华为nova Flip 512GB手机，近日在商家“济南恒通通讯（分期付款）”特价促销，价格面议，好物好价，值得您入手！华为nova Flip 512GB产品亮点为6.88mm轻薄可靠，鸿蒙AI趣玩，后置5000万悬停自拍", "a1/a5.txt"));
            dataModels.add(new DataModel("三星新品上手全体验 智能戒指是亮点 ", "https://doc-fd.zol-img.com.cn/t_s2000x2000/g7/M00/0E/0F/ChMkLGagmnaIBkhvAAFR3GSs3pMAAg8cQK6yeUAAVH0126.jpg", "2024年11月06日", "已有2486人阅读", "在三星上海宏伊体验店内，ZOL亲自上手体验了今天公布的所有新品。接下来，一起感受吧。\n" +
                    "\n" +
                    "首先是备受瞩目的Galaxy Z Fold6，握在手中的那一刻，那份扎实而细腻的质感立即扑面而来。这一次，外屏的尺寸得到了显著增长，比例更为和谐，带来了更舒适的单手操作体验。AI功能的大幅度升级", "a1/a4.txt"));
            dataModels.add(new DataModel("雷军第五次年度演讲发布会提前看：八大新品，还有one more thing ", "https://doc-fd.zol-img.com.cn/t_s2000x2000/g7/M00/0B/06/ChMkK2aZzkiITDriAAYyQRm9DNoAAguawAxjYoABjJZ783.jpg", "2024年7月20日", "已有3424人阅读", "7月19日晚上7点，2024年雷军年度演讲正式开始，这是雷军举办的第5次年度演讲，这次他将以《勇气》为主题和大家分享小米造车这三年的经历。另外，还要发布8款新品：小米MIX Fold4、小米MIX Flip、Redmi K70至尊版、小米手环9系列、小米手表S4 Sport、小米米家全效空气净化器Ultra增强版、小米Buds5、米家空调新风Pro", "a1/a3.txt"));
            dataModels.add(new DataModel("一加李杰：以用户为核心，Ace 3 Pro新品发布会聚焦需求与技术创新 ", "https://doc-fd.zol-img.com.cn/t_s2000x2000/g7/M00/0F/0A/ChMkK2aCEAOIIWH0AAXaeBo6e_0AAf_OQM8Q10ABdqQ908.jpg", "2024年9月15日", "已有1341人阅读", "2024年6月27日晚，一加Ace 3 Pro新品发布会在北京工业大学体育馆圆满落幕，会上一加中国区总裁李杰接受了媒体群访，深入探讨了新品亮点、技术突破及品牌战略。在当前芯片和内存元器件成本持续上涨的行业背景下，一加坚持“产品优先于价格”的理念，致力于打造超越用户期待的高性能智能设备", "a1/a2.txt"));
            dataModels.add(new DataModel("VERTU手机威图手机2023新品到货/VERTU北京专卖店现货 ", "https://2.zol-img.com.cn/product/256_640x2000/72/cei7NVKXUzmUg.jpg", "2023年10月23日", "已有1234人阅读", "近日，VERTU META2 （12GB/512GB/黑陶黑色凝脂白）在中关村在线经销商“VERTU手机旗舰店(北京总店)”有售， 价格面议，联系电话：13800000000 / 010-00000000。VERTU META2手机的配置也相当到位：高通第二代骁龙8领先版、35mm 5000万像素主摄、4233mm²超大VC散热板、5100mAh电池、65W有线快充等配置让它在多种使用场景下能够保证流畅运行。提供了IPFS访问10TB的分布式存储，虽说这10TB内存并非是手机本体自带的，但在安全性上也是遵循了VERTU一贯以来的高水准，因此用户无需担心信息被窃取，不管是照片、文件、视频都可以放心大胆地存入其中。", "a1/a1.txt"));
            // The list holds new objects not shared with any other call.
            return dataModels;
        }

    /**
     * Returns eleven items built with the four-argument constructor, so count and des are null for
     * each. The content paths run in ascending order from "攻略/10.txt" to "攻略/20.txt", not from 1.
     * The dates follow no order.
     */
    public static List<DataModel> getNetworkGuides() {
        List<DataModel> dataModels = new ArrayList<>();
        // The date here has two spaces between the day and the time. Splitting on a single space
        // would yield an empty middle token.
        dataModels.add(new DataModel("网络安全 | 五大防骗攻略一定要记住 ", "https://p8.itc.cn/q_70/images03/20230822/a8f7bfed470d48b1b094f7245962e876.jpeg", "2023-12-25  13:01", "攻略/10.txt"));
        dataModels.add(new DataModel("如何防范网络安全精选4篇  ", "https://pics7.baidu.com/feed/eac4b74543a98226cc70c067dfb3700b4b90ebfd.jpeg@f_auto?token=d6428aa389daaa4ec0cd33acf6cfa8d6", "2024-09-19  22:25", "攻略/11.txt"));
        dataModels.add(new DataModel("做好网络安全6条须知，检查你做到了几点    ", "https://pics2.baidu.com/feed/e4dde71190ef76c67b074bc1fc2734f0ae51673b.jpeg@f_auto?token=35dc450a33d3e401addb0a12a884bb95", "2025-04-11  10:31", "攻略/12.txt"));
        dataModels.add(new DataModel("青少年朋友，你有一份安全上网须知请查收！   ", "https://pics5.baidu.com/feed/0d338744ebf81a4cd2bdf9c067399950242da6cd.jpeg@f_auto?token=bead24df30d7bec81a4dc1d319007d06", "2024-11-15  16:21", "攻略/13.txt"));
        dataModels.add(new DataModel("网络安全防范小知识", "https://mmbiz.qpic.cn/mmbiz_png/LibxxaaA1Ro6lvXiaVwsaV2dDKzdAl03Y3h6rQmyjelEKlxjsibibq9LP1Mq7UR4181gG41vqV7sicCnq7tLRHCUzAA/640?wx_fmt=png&wxfrom=5&wx_lazy=1&wx_co=1", "2023-07-25  16:35", "攻略/14.txt"));
        dataModels.add(new DataModel("「网络安全知识」网络信息安全十大隐患，如何防范不可不知", "https://pic.rmb.bdstatic.com/bjh/news/b1dc67b98ce72d01e808f6988e1f90b4.png", "2024-10-09  11:20", "攻略/15.txt"));
        dataModels.add(new DataModel("常见网络安全风险防范小知识", "https://mmbiz.qpic.cn/mmbiz_png/LibxxaaA1Ro6lvXiaVwsaV2dDKzdAl03Y33GRiaic8APwgFLEicEtE7XXJicOESh4SsGP7GHqOjVpcRzs15NxEb44Juw/640?wx_fmt=png&wxfrom=5&wx_lazy=1&wx_co=1", "2025-03-12  14:33", "攻略/16.txt"));
        dataModels.add(new DataModel("关于网络安全 这些防范知识要牢记", "https://mmbiz.qpic.cn/mmbiz_jpg/1naW7Dcx9Ztv2JXmqIPvgPdsSxoBJG8ibzTNAS8jTIRQcLRYxUiaB0piaaeiacUGdR0wPwSM8D0GdJXcYeHVIyt55A/640?wx_fmt=jpeg&wxfrom=5&wx_lazy=1&wx_co=1", "2024-02-18  10:11", "攻略/17.txt"));
        dataModels.add(new DataModel("网络安全100个小知识", "https://gwh.wfu.edu.cn/_upload/article/images/41/17/35b9df0443f6a24e0ff5b39569c2/33982178-f388-48f1-a816-33496bf95440.jpg", "2024-08-12  12:05", "攻略/18.txt"));
        dataModels.add(new DataModel("网络安全5个小知识", "https://gwh.wfu.edu.cn/_upload/article/images/41/17/35b9df0443f6a24e0ff5b39569c2/67bfe89b-274c-4119-9a41-1bc2c1527f50.jpg", "2025-04-13 14:05", "攻略/19.txt"));
        dataModels.add(new DataModel("安全上网！七招教你避防风险", "https://img0.baidu.com/it/u=4124657532,343203626&fm=253&fmt=auto&app=138&f=JPEG?w=889&h=500", "2025-02-23 11:34", "攻略/20.txt"));
        // The list has the same order as the add calls above.
        return dataModels;
    }
    /**
     * Returns six items built with the three-argument constructor, so each has only title, image
     * and content. Date, count and des are all null. Paths run from "清灰/1.txt" to "清灰/6.txt" in
     * list order.
     */
    public static List<DataModel> getDustCleaningGuides() {
        List<DataModel> dataModels = new ArrayList<>();
        // Maps to title, image and content in that order. With no date argument, a date-sorted
        // view has nothing to order these items by.
        dataModels.add(new DataModel("手机音质变差？试试这些清灰小技巧", "https://pic.rmb.bdstatic.com/bjh/news/d0592509e73ecce6c475ae52269ccdf8.png" ,"清灰/1.txt"));
        dataModels.add(new DataModel("一招教你正确给手机清理灰尘，这样手机更耐用，很多人还不知道", "https://pics0.baidu.com/feed/8644ebf81a4c510f3165e8293ab8e926d52aa549.jpeg@f_auto?token=bdb25c318a20e4ed3354efd5873c10f2", "清灰/2.txt"));
        dataModels.add(new DataModel("手机孔洞灰尘如何清理？手机下面的孔怎么清灰", "https://pics3.baidu.com/feed/c8ea15ce36d3d53973876e2e2751cd5c372ab083.jpeg@f_auto?token=2ba33802cb1c3f746b4f03034444968c", "清灰/3.txt"));
        dataModels.add(new DataModel("手机清灰好方法（怎么快速清理手机灰尘）", "https://www.peixunwang.com.cn/uploadfile/2023/0617/310934861da9781488a256545852ebc3479_t.jpg", "清灰/4.txt"));
        dataModels.add(new DataModel("手机上的一排小孔如何清理？可尝试使用这几种方法，都很好用！", "https://pics4.baidu.com/feed/eaf81a4c510fd9f99378e5d4a734d7212934a4c0.jpeg@f_auto?token=bae2e49ea95a983fa2cfa97d5a665d0f", "清灰/5.txt"));
        dataModels.add(new DataModel("如何给手机清理灰尘", "https://img2.baidu.com/it/u=358054484,2731971150&fm=253&fmt=auto&app=138&f=JPEG?w=750&h=500", "清灰/6.txt"));
        // The result size is fixed at six by the add calls above.
        return dataModels;
    }

    /**
     * Uses the six-argument form like getNews, so every field is non-null. Paths run from
     * "清理/1.txt" to "清理/10.txt" in list order.
     */
    public static List<DataModel> getCleanupTips() {
        // Starts a new list on every call, like the other getters, so items from one call are
        // never the same objects as items from another.
        List<DataModel> dataModels = new ArrayList<>();
        dataModels.add(new DataModel("如何清理手机缓存和垃圾文件？一文读懂清理全攻略", "https://pics4.baidu.com/feed/9f2f070828381f30f1bb5ad7cc05f7076f06f0c6.jpeg@f_auto?token=dba6c5df3e958f47da15011855f0215a", "2025-04-21", "已有3051人阅读", "随着智能手机功能的日益强大，我们日常使用的APP数量也在不断增加。长期积累的应用缓存、临时文件、冗余数据就像隐形的沙漏，悄然吞噬着手机的存储空间，导致系统运行缓慢、发热加剧，甚至引发应用闪退等问题。","清理/1.txt"));
        dataModels.add(new DataModel("手机如何清理垃圾更彻底？很多人还不清楚，看完涨知识了", "https://pics7.baidu.com/feed/3ac79f3df8dcd10015314aa5c3989b1fb8122fac.jpeg@f_auto?token=42b9e21a7cdd68e67df24856542919fc", "2025-05-18", "已有1381人阅读", "你是不是也遇到过这样的情况：刚清理完手机垃圾，没过几天又弹出「存储空间不足」的提醒？甚至有时候明明显示清理了1GB的缓存，但手机还是卡得像老牛拉车？其实啊，这就像咱们打扫房间时只擦了桌面，却忘了清理床底和柜子角落的灰尘。", "清理/2.txt"));
        dataModels.add(new DataModel("手机内存满了删哪里？一文读懂全面清理指南来帮忙", "https://pics4.baidu.com/feed/3812b31bb051f819d97d8dbbbceac1e22f73e751.jpeg@f_auto?token=a20697cdd81e385fadaa4d186a35873c", "2025-03-15", "已有3475人阅读", "在如今这个信息爆炸的时代，手机已经成为我们生活中不可或缺的一部分。而随着手机应用的不断增多和多媒体文件的日益丰富，手机内存不足的问题也时常困扰着我们。", "清理/3.txt"));
        dataModels.add(new DataModel("手机垃圾原来要这样彻底清理，很多人还不懂，涨知识了", "https://pics7.baidu.com/feed/0dd7912397dda144c76cfe0ac9b030ad0cf4863c.jpeg@f_auto?token=ed1ac4ae7f67c81cbd9d486d9045bd21", "2025-05-21 ", "已有2035人阅读", "不知道你有没有这样的经历——刚清理完手机垃圾，没过几天又弹出“内存不足”的提示，甚至打开微信都要卡半天？删照片、卸载软件、重启手机……一通操作猛如虎，一看内存剩25%。难道手机垃圾真的像野草一样“春风吹又生”吗？", "清理/4.txt"));
        dataModels.add(new DataModel("手机垃圾这般操作才能彻底清除，多数人不懂，涨知识了", "https://pics2.baidu.com/feed/d0c8a786c9177f3ef44d6128ea34dcc89e3d56a1.jpeg@f_auto?token=cf8fdc65f7bd830ee179556f81eb04c9", "2025-05-27", "已有1068人阅读", "你是不是也有过这样的烦恼——明明每天都勤勤恳恳给手机清理垃圾，结果刚清理完没两天，手机又开始提醒\"内存不足\"？上次聚会拍的美食照还没发朋友圈，就因为手机卡顿被迫关掉相机；", "清理/5.txt"));
        dataModels.add(new DataModel("手机内存清理详细指南：从文件管理到出厂设置", "https://pics5.baidu.com/feed/aec379310a55b319cab8c414d8b44e29cffc173e.jpeg@f_auto?token=0824fac07d3a47faf98a22a7c385e4a5", "2025-05-05", "已有1647人阅读", "手机在使用过程中，会不断产生各种文件和文件夹，这些文件并非全部都需要保留。为了帮助大家更好地管理手机内存，本文将介绍如何手动清理手机中的冗余文件，从而释放宝贵的存储空间。", "清理/6.txt"));
        dataModels.add(new DataModel("如何清理手机缓存和垃圾文件", "https://pics2.baidu.com/feed/e850352ac65c1038a2008943f7112a1cb17e89c1.jpeg@f_auto?token=05718b86de679cb80209f492dfe332b9", "2025-04-20", "已有639人阅读", "随着我们使用手机时间越来越长，不知不觉中，各类缓存、垃圾文件、临时文件就会在后台悄悄堆积，导致手机运行越来越卡：","清理/7.txt"));
        dataModels.add(new DataModel("教你如何有效清理手机内存的六个文件夹", "https://pics4.baidu.com/feed/242dd42a2834349b1e9fb164aa0fffc134d3beaf.jpeg@f_auto?token=eecf84b78127365e3b502d055e35a1ea", "2025-05-29", "已有2484人阅读", "尽管我们经常清理手机垃圾，但内存不足的问题依然存在。许多朋友会尝试使用手机管家的一键清理功能，然而，清理效果往往并不如意。","清理/8.txt"));
        dataModels.add(new DataModel("手机文件夹清理指南：释放内存提高手机效率", "https://pics6.baidu.com/feed/bd315c6034a85edfd0c53d1123fae92cdc5475f1.jpeg@f_auto?token=276e720e397e6d1a7c21b6c7d3b06291", "2025-05-21", "已有1268人阅读", "许多人询问如何彻底清理手机，而清理文件夹无疑是一种高效的方法。通过这一方式，可以轻松释放大量内存。","清理/9.txt"));
        dataModels.add(new DataModel("释放手机空间的正确姿势：全面教你清理缓存与垃圾文件的高效方法", "https://pics5.baidu.com/feed/4d086e061d950a7b045a261cde5c88d6f3d3c91c.jpeg@f_auto?token=b44af549f6378969f2e5ff0c9eec519b", "2025-05-28", "已有2600人阅读", "随着智能手机使用频率的不断提升，许多用户常常会遇到这样的问题：手机卡顿、存储告急、应用响应缓慢。这其中一个核心原因便是缓存与垃圾文件的堆积。","清理/10.txt"));


        // Returns ten items in insertion order. Their dates are not sorted, so a date-ordered view
        // must sort them itself.
        return dataModels;
    }
}
