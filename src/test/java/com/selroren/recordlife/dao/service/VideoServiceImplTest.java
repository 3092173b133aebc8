/*
 * Exercises VideoServiceImpl over a fresh SQLite database per test. It covers insert and replace,
 * loading in four orders, grouping by month and by category, keyword search, and category renames.
 * Most tests start from insertThree, whose three videos all differ in both time and size, so each
 * ordering yields its own sequence. video() fills only the fields these queries read, and names()
 * reduces results to file names so whole lists can be compared.
 */
package com.selroren.recordlife.dao.service;

import com.selroren.recordlife.dao.Video;
import com.selroren.recordlife.mould.ClassifyVideoModel;
import com.selroren.recordlife.mould.MonthVideoModel;
import com.selroren.recordlife.mould.OneVideoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The local video library (my life, my categories, search) through VideoServiceImpl and
 * VideoDaoService on the real SQLite.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoServiceImplTest {
    private VideoServiceImpl service;

    @Before
    public void setUp() throws Exception {
        DaoTestSupport.useCurrentApplication(VideoDaoService.class);
        service = VideoServiceImpl.getInstance();
    }

    /**
     * Calendar months are zero-based, hence month - 1. clear() and the fixed noon time remove the
     * current time's fields, so equal dates give equal Date values.
     */
    private static Date day(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, 12, 0, 0);
        return c.getTime();
    }

    private static Video video(String name, String squad, String intro, Long size, Date time, int upstatus) {
        Video v = new Video(name);
        v.setClassify_squad(squad);
        v.setIntroduction(intro);
        v.setSize(size);
        v.setCreatetime(time);
        v.setUpstatus(upstatus);
        return v;
    }

    private static List<String> names(List<Video> videos) {
        List<String> names = new ArrayList<>();
        for (Video v : videos) {
            names.add(v.getV_name());
        }
        return names;
    }

    /** a: oldest, middle size; b: newest, smallest; c: middle time, largest. */
    private void insertThree() {
        // Inserted in one batch in the list order a, b, c, so any other order in a result comes
        // from the query itself.
        service.insertVideos(Arrays.asList(
                video("a.mp4", "旅行", "海边日出", 200L, day(2018, 10, 3), 1),
                video("b.mp4", null, "猫", 100L, day(2018, 11, 22), 2),
                video("c.mp4", "旅行", "山顶", 300L, day(2018, 11, 5), 0)));
    }

    @Test
    public void insertReplacesTheRowWithTheSameName() {
        service.insertVideo(video("a.mp4", "旅行", "第一次", 1L, day(2018, 1, 1), 0));
        // Same name with a new category and introduction: the second insert replaces the row, so
        // the old category no longer finds it.
        service.insertVideo(video("a.mp4", "家", "第二次", 2L, day(2018, 1, 1), 1));

        assertEquals(1, service.loadAllVideoOfTimeDesc().size());
        assertEquals("第二次", service.selectVideoByKey("a.mp4").getIntroduction());
        assertEquals(1, service.selectAllVideoByClassify("家").size());
        assertEquals(0, service.selectAllVideoByClassify("旅行").size());
        assertNull(service.selectVideoByKey("x.mp4"));
    }

    @Test
    public void loadsInTheFourOrders() {
        insertThree();
        // By time: b (Nov 22), c (Nov 5), a (Oct 3). By size: b 100, a 200, c 300, and the reverse
        // for descending.
        assertEquals(Arrays.asList("b.mp4", "c.mp4", "a.mp4"), names(service.loadAllVideoOfTimeDesc()));
        assertEquals(Arrays.asList("a.mp4", "c.mp4", "b.mp4"), names(service.loadAllVideoOfTimeAsc()));
        assertEquals(Arrays.asList("b.mp4", "a.mp4", "c.mp4"), names(service.loadAllVideoOfSizeAsc()));
        assertEquals(Arrays.asList("c.mp4", "a.mp4", "b.mp4"), names(service.loadAllVideoOfSizeDesc()));
    }

    @Test
    public void groupsByMonthWithUploadStates() {
        insertThree();
        // d (upstatus 3) adds a second November video and e (upstatus 5) adds a September one.
        // Months come out newest first, formatted as yyyy-MM.
        service.insertVideo(video("d.mp4", null, "", 1L, day(2018, 11, 1), 3));
        service.insertVideo(video("e.mp4", null, "", 1L, day(2018, 9, 1), 5));

        ArrayList<MonthVideoModel> months = service.changeToTime(service.loadAllVideoOfTimeDesc());
        assertEquals(3, months.size());
        assertEquals("2018-11", months.get(0).getDate());
        assertEquals("2018-10", months.get(1).getDate());
        assertEquals("2018-09", months.get(2).getDate());

        List<OneVideoModel> november = months.get(0).getVideos();
        // November holds b, d and c in time order. By the asserts, upstatus 2 (b) and 0 (c) map to
        // DRAFT, 3 (d) and 5 (e) map to NO_SYNC, and 1 (a) maps to NONE.
        assertEquals(3, november.size());
        assertEquals("b.mp4", november.get(0).getVideo().getV_name());
        assertEquals(OneVideoModel.UPLOAD_STATE_DRAFT, november.get(0).getUploadState());
        assertEquals(OneVideoModel.UPLOAD_STATE_NO_SYNC, november.get(1).getUploadState());
        assertEquals(OneVideoModel.UPLOAD_STATE_DRAFT, november.get(2).getUploadState());
        assertEquals(OneVideoModel.UPLOAD_STATE_NONE, months.get(1).getVideos().get(0).getUploadState());
        assertEquals(OneVideoModel.UPLOAD_STATE_NO_SYNC, months.get(2).getVideos().get(0).getUploadState());
        // A null list gives an empty result rather than an exception.
        assertEquals(0, service.changeToTime(null).size());
    }

    @Test
    public void groupsByCategoryInFirstSeenOrder() {
        insertThree();
        // In the time-descending input b comes first, so its null-category group is first. Each
        // group keeps the input order of its videos, which is c then a.
        ArrayList<ClassifyVideoModel> groups = service.changeToClassify(service.loadAllVideoOfTimeDesc());
        assertEquals(2, groups.size());
        assertNull(groups.get(0).getClassify());
        assertEquals(Arrays.asList("b.mp4"), names(groups.get(0).getVideos()));
        assertEquals("旅行", groups.get(1).getClassify());
        assertEquals(Arrays.asList("c.mp4", "a.mp4"), names(groups.get(1).getVideos()));
    }

    @Test
    public void searchesIntroductionCategoryAndPlace() {
        insertThree();
        Video placed = video("p.mp4", "家", "晚饭", 1L, day(2018, 12, 1), 1);
        placed.setPosition("{\"location\":\"海淀区\"}");
        service.insertVideo(placed);

        // This one-character keyword occurs only in the category of a and c, so the match is by
        // category. The next keyword occurs only in a's introduction, and the third only in p's
        // position JSON.
        assertEquals(Arrays.asList("c.mp4", "a.mp4"), names(service.selectAllVideoByKeyWord("旅")));
        assertEquals(Arrays.asList("a.mp4"), names(service.selectAllVideoByKeyWord("日出")));
        assertEquals(Arrays.asList("p.mp4"), names(service.selectAllVideoByKeyWord("海淀")));
        assertEquals(0, service.selectAllVideoByKeyWord("狗").size());
    }

    @Test
    public void queriesAndRenamesCategoriesIncludingNone() {
        insertThree();
        assertEquals(Arrays.asList("b.mp4"), names(service.selectAllVideoByClassify(null)));
        assertEquals(Arrays.asList("c.mp4", "a.mp4"), names(service.selectAllVideoByClassify("旅行")));

        // Renames every video in the category, and the old name then matches nothing.
        service.updateSquad("旅行", "出游");
        assertEquals(0, service.selectAllVideoByClassify("旅行").size());
        assertEquals(Arrays.asList("c.mp4", "a.mp4"), names(service.selectAllVideoByClassify("出游")));

        // A null old name matches the videos that have no category, so b gets the new one.
        service.updateSquad(null, "宠物");
        assertEquals(0, service.selectAllVideoByClassify(null).size());
        assertEquals(Arrays.asList("b.mp4"), names(service.selectAllVideoByClassify("宠物")));
    }
}
