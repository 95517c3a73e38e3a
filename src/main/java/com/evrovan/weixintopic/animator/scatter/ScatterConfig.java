/*
 * Process-wide holder of icon resource id tables and the random choices made from them to build
 * scatter bursts. getInfo chooses between two kinds of ScatterInfo from the click count: a mixed
 * list of normal and line icons, or, inside each combo window, repeated icons from one of three
 * groups keyed by a praise drawable. The chosen group is remembered in lastKey, so consecutive
 * clicks inside a window share it until a click falls outside. Helpers also give a random
 * rotation, a random bonus icon and digit icons, and test for gift ids.
 */
package com.evrovan.weixintopic.animator.scatter;

import android.util.SparseArray;

import com.evrovan.webview.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ScatterConfig {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static ScatterConfig instance;
    public static float minScale = .2f, maxScale = .8f;
    public int[] rotations = {30, -30, -45, 20, 60};
    /**
     * Maps a praise drawable id to its icon group, filled on first use by initIdGroups.
     */
    private SparseArray<int[]> idGroups;

    public int[] normalIcons = {
            R.drawable.answer, R.drawable.comment, R.drawable.dog01,
            R.drawable.dog2, R.drawable.heart, R.drawable.redpacket,
            R.drawable.s_money, R.drawable.star, R.drawable.topic,
            R.drawable.video};

    public int[] lineIcons = {
            R.drawable.blue_line, R.drawable.blue_o, R.drawable.blue_t,
            R.drawable.green_line, R.drawable.green_o, R.drawable.green_t,
            R.drawable.orange_line, R.drawable.orange_o, R.drawable.orange_t,
            R.drawable.yellow_line, R.drawable.yellow_o, R.drawable.yellow_t};

    // 连击彩蛋图片
    public int[] giftIcons = {R.drawable.gift};

    // 连击奖励的小图标
    public int[] bonusIcons = {R.drawable.game, R.drawable.dog04, R.drawable.praise02, R.drawable.watermelon};

    //数字图标
    public int[] numberIcons = new int[]{R.drawable.no_0, R.drawable.no_1, R.drawable.no_2, R.drawable.no_3,
            R.drawable.no_4, R.drawable.no_5, R.drawable.no_6, R.drawable.no_7, R.drawable.no_8, R.drawable.no_9};

    public int[] praiseIcons = {R.drawable.perfect, R.drawable.good, R.drawable.cool};

    //连击系列
    public int[] coolIcons = {R.drawable.hand, R.drawable.dog3,
            R.drawable.lighting, R.drawable.s_money, R.drawable.star,
            R.drawable.dog2, R.drawable.blue_o, R.drawable.green_line};

    public int[] goodIcons = {R.drawable.prise, R.drawable.s_money, R.drawable.heart,
            R.drawable.dog2, R.drawable.orange_o, R.drawable.gift};

    public int[] perfectIcons = {R.drawable.s_money, R.drawable.heart, R.drawable.redpacket,
            R.drawable.gift, R.drawable.dog2, R.drawable.orange_o};

    // 显示数量
    public int minCount = 6, maxCount = 10;

    // 重复次数
    public int minRepeat = 1, maxRepeat = 3;

    //隔着多少次返回
    private int comboThreshold = 20;

    private Random random = new Random();

    /**
     * -1 means no group is chosen yet. Otherwise it holds the idGroups key reused for every click
     * in the current combo window.
     */
    private int lastKey = -1;

    public static ScatterConfig getInstance() {
        if (instance == null) {
            instance = new ScatterConfig();
        }
        return instance;
    }

    /**
     * The null check makes repeated calls add nothing after the first one.
     */
    private void initIdGroups() {
        if (idGroups == null) {
            idGroups = new SparseArray<>();
            idGroups.put(R.drawable.good, goodIcons);
            idGroups.put(R.drawable.cool, coolIcons);
            idGroups.put(R.drawable.perfect, perfectIcons);
        }
    }

    public ScatterInfo getInfo(int clickCount) {
        // True for counts 20 to 25, 40 to 45 and so on. For example, 43 % 20 is 3, so the click is
        // in a window, while 27 % 20 is 7, so it is not.
        boolean isComboOver = clickCount >= comboThreshold && clickCount % comboThreshold >= 0
                && clickCount % comboThreshold <= 5;
        if (!isComboOver) {
            // Leaving a window clears the group, so the next window picks a new one at random.
            lastKey = -1;
            // 暂时还达不到
            return buildComboInfo();
        } else {
            // 已经达到要求
            initIdGroups();
            return buildGroupInfo();
        }
    }

    private ScatterInfo buildGroupInfo() {
        ScatterInfo info = new ScatterInfo();
        int keySize = idGroups.size();
        // A random index is drawn on every call but only used when no group is held yet.
        int randomGroup = random.nextInt(keySize);

        if (-1 == lastKey) {
            lastKey = idGroups.keyAt(randomGroup);
        }

        int[] icons = idGroups.get(lastKey);
        ArrayList<Integer> list = new ArrayList<>();
        if (icons != null) {
            int length = icons.length;
            // For a group of 8 icons this yields 1 to 8 picks, since nextInt(8) % 8 + 1 covers
            // 1..8.
            int necessaryCount = randomBetween(minRepeat, length); // 必要添加个数
            // 填充
            fillGroup(list, necessaryCount, icons);
        }

        info.icons = list;
        info.groupId = lastKey;
        info.endScale = 1.0f;
        info.startScale = 0.7f;
        return info;
    }

    private void fillGroup(ArrayList<Integer> list, int necessaryCount, int[] icons) {
        int length = icons.length;
        // 既定
        for (int i = 0; i < necessaryCount; i++) {
            // 随机选取icons里面的一个id
            int index = random.nextInt(length);
            // 随机重复
            int num = randomBetween(2, maxRepeat);
            // Each pick adds the same id 2 or 3 times, so one pick adds 2 or 3 list entries.
            for (int k = 0; k < num; k++) {
                list.add(icons[index]);
            }
        }
    }

    /**
     * Keeps the default scales from the ScatterInfo constructor and tags the burst with the combo
     * drawable as its group id.
     */
    private ScatterInfo buildComboInfo() {
        ScatterInfo info = new ScatterInfo();
        info.icons = buildIcons();
        info.groupId = R.drawable.combo;
        return info;
    }

    public boolean isGiftId(int imgId) {
        //遍历数组，判断图片ID是否为连击彩蛋中的ID
        boolean result = false;
        for (int combo : giftIcons) {
            // The comparison unboxes, so ids are matched by value.
            if (Integer.valueOf(combo) == imgId) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 构建连击的图标,从给定所有图片id之中选出需要的id
     */
    public ArrayList<Integer> buildIcons() {
        ArrayList<Integer> list = new ArrayList<>();
        int count = randomBetween(minCount, maxCount);// 图标总个数
        // Integer division gives the split: for a count of 10 this is 6 normal and 4 line icons,
        // and for 7 it is 4 and 3.
        int normal = count * 2 / 3; // 普通图片个数
        int length1 = normalIcons.length; // 全部普通图片个数
        int line = count - normal; // 线条图片个数
        int length2 = lineIcons.length; // 全部线条图片个数

        addRandomIcons(normal, length1, normalIcons, list);
        addRandomIcons(line, length2, lineIcons, list);
        return list;
    }

    /**
     * 随机选取一个连击奖励图标
     */
    public int randomBonusIcon() {
        int index = random.nextInt(bonusIcons.length);
        return bonusIcons[index];
    }

    /**
     * 给个数字，用显示的方式弹出个图标
     */
    public int getNumberIcon(int num) {
        // num must be 0 to 9, otherwise the array access throws.
        return numberIcons[num];
    }


    /**
     * 添加随机图片
     */
    private void addRandomIcons(int count, int length,
                                int[] icons, List<Integer> list) {
        // Picks are independent, so the same id can be added more than once.
        for (int i = 0; i < count; i++) {
            // 随机选取icons里面的一个id
            int index = random.nextInt(length);
            list.add(icons[index]);
        }
    }

    /**
     * 随机角度值
     */
    public int randomRotation() {
        int index = random.nextInt(rotations.length);
        return rotations[index];
    }

    private static int randomBetween(int start, int end) {
        // Returns start to end inclusive when end - start + 1 is at most end. For example, (6, 10)
        // gives nextInt(10) % 5 + 6, which is 6..10, and (2, 3) gives 2..3.
        return new Random().nextInt(end) % (end - start + 1) + start;
    }

}
