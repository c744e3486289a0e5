/*
 * Checks the almanac rules TabooDBManager rests on, using JCalendar, StemsBranch and JXUtils. Four
 * things are checked: the two-field key getYJSqlFields builds for a day, the prose translateSA
 * makes from a 冲煞 token, the 12-entry strip from HLUtils.getLunarInfo, and how getSGGroup nests
 * groups. Tests that touch the database first run DbZipUtil.unzipDb so that newInstance opens the
 * unpacked file. Some then edit tables through getWritableDatabase to show which path the code
 * takes.
 */
package com.solnevik.calendar.tv.db;

import com.solnevik.calendar.tv.db.model.SGModel;
import com.solnevik.calendar.tv.util.DbZipUtil;
import com.solnevik.calendar.tv.util.HLUtils;
import com.solnevik.calendar.tv.util.JXUtils;
import com.solnevik.core.date.JCalendar;
import com.solnevik.core.date.stems.StemsBranch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the almanac page rests on: the day's YJData key, the 冲煞 sentence, the 时辰 strip. */
@RunWith(RobolectricTestRunner.class)
public class TabooDBManagerTest {

    @Test
    public void yjKeyIsTheDaysGanzhiAndItsOfficerRepeatingOnAJieDay() {
        // 1901-01-01: 己卯 (15), in 子月 a 卯 day is 平 (3), jx = 3 + 2
        assertArrayEquals(new String[]{"15", "5"}, TabooDBManager.getYJSqlFields(new JCalendar(1901, 1, 1)));
        // Field 0 is the day's place in the sixty-day cycle counted from 0, as the 己卯 = 15 case
        // above also shows.
        assertEquals("0", TabooDBManager.getYJSqlFields(new JCalendar(2024, 1, 1))[0]); // 甲子
        // 立春 2024-02-04 (a 节) keeps the day before's officer, then the count goes on.
        String[] before = TabooDBManager.getYJSqlFields(new JCalendar(2024, 2, 3));
        String[] jie = TabooDBManager.getYJSqlFields(new JCalendar(2024, 2, 4));
        String[] after = TabooDBManager.getYJSqlFields(new JCalendar(2024, 2, 5));
        assertEquals(before[1], jie[1]);
        // After the 节 the officer index steps on by one modulo 12, so an index of 11 would wrap to
        // 0.
        assertEquals((Integer.parseInt(jie[1]) + 1) % 12, Integer.parseInt(after[1]));
        // jx = 建除 officer + 2
        assertEquals(StemsBranch.getJianChuShen(new JCalendar(2024, 2, 5)),
                StemsBranch.JIAN_CHU_NAMES[(Integer.parseInt(after[1]) + 10) % 12]);
    }

    @Test
    public void translateSAExpandsTheDaysChongShaToken() throws Exception {
        DbZipUtil.unzipDb(RuntimeEnvironment.getApplication());
        // The Exp form names both animals and the branch pair; the plain form below names the
        // clashed day's stem and branch instead.
        String token = JXUtils.cxInfoOfDateTimeExp(new JCalendar(2024, 1, 1), -2); // 甲子日
        assertEquals("鼠冲马(子午)煞南", token);
        // Only the start and end of the expanded text are pinned, so the wording between them may
        // change without failing the test.
        String text = TabooDBManager.newInstance(RuntimeEnvironment.getApplication()).translateSA(token);
        assertTrue(text, text.startsWith("冲马日将冲到所有的马，子午相冲，即马和鼠相冲，本日地支为子鼠，马为被冲的生肖"));
        assertTrue(text, text.endsWith("本日煞南，属马的人向南方行事要小心。"));
        assertEquals("冲马(戊午)煞南", JXUtils.cxInfoOfDateTime(new JCalendar(2024, 1, 1), -2));
    }

    @Test
    public void stripReadsDetailHuangLiIn2012To2031AndIsComputedOutside() throws Exception {
        DbZipUtil.unzipDb(RuntimeEnvironment.getApplication());
        TabooDBManager db = TabooDBManager.newInstance(RuntimeEnvironment.getApplication());
        // These days sit just outside and just inside both ends of 2012..2031. The same expected
        // strip, built from the hour's ganzhi plus its jx for each of the 12 时辰, must match on
        // either side.
        for (JCalendar day : new JCalendar[]{new JCalendar(2011, 12, 31), new JCalendar(2012, 1, 1),
                new JCalendar(2031, 12, 31), new JCalendar(2032, 1, 1)}) {
            List<String> expected = new ArrayList<>();
            for (int i = 0; i < 12; i++) {
                expected.add(StemsBranch.getStemsBranchHourAsString(day, i) + JXUtils.jxOfDateTime(day, i));
            }
            assertEquals(expected, HLUtils.getLunarInfo(day).scjxData);
        }
        // Without its DetailHuangLi row a day of 2012..2031 has no strip: that range reads the table.
        db.getWritableDatabase().delete("DetailHuangLi", "_Date = ?", new String[]{"2031-12-31"});
        assertTrue(HLUtils.getLunarInfo(new JCalendar(2031, 12, 31)).scjxData.isEmpty());
        assertEquals(12, HLUtils.getLunarInfo(new JCalendar(2032, 1, 1)).scjxData.size());
    }

    @Test
    public void groupReadAfterItsChildKeepsTheChild() throws Exception {
        DbZipUtil.unzipDb(RuntimeEnvironment.getApplication());
        TabooDBManager db = TabooDBManager.newInstance(RuntimeEnvironment.getApplication());
        // The child (pid 2) is inserted ahead of its parent, yet getSGGroup still attaches it and
        // returns only the top-level group.
        db.getWritableDatabase().execSQL("INSERT INTO zj_group (_id, name, pid) VALUES (1, '嫁娶', 2), (2, '婚姻', NULL)");
        bolts.Task<Collection<SGModel>> task = db.getSGGroup();
        // getSGGroup returns a bolts Task; waitForCompletion blocks the test thread until its
        // result is ready.
        task.waitForCompletion();
        List<SGModel> groups = new ArrayList<>(task.getResult());
        assertEquals(1, groups.size());
        assertEquals("婚姻", groups.get(0).name);
        assertEquals("嫁娶", groups.get(0).getChilds().get(0).name);
    }
}
