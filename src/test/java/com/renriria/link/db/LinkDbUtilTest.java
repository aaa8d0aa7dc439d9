/*
 * Saves three messages across two conversations and saves one of them again after a change. It
 * then queries one target id sorted by send time and checks that only its two messages come back,
 * in time order, with the change kept.
 */
package com.renriria.link.db;

import static org.junit.Assert.assertEquals;

import com.renriria.link.AppTestBase;
import com.renriria.link.db.greedao.LIK_IM_MESSAGE;
import com.renriria.link.db.greedao.LIK_IM_MESSAGEDao;
import com.renriria.link.db.service.IMMessageService;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * The IM message store over greenDAO: a conversation's messages are found by target id, in send order, and marking
 * one read updates its row.
 */
public class LinkDbUtilTest extends AppTestBase {

    @Test
    public void messagesAreSavedAndFoundByTargetId() {
        IMMessageService messages = LinkDbUtil.getMessageService();
        // Kept in a variable so the same object can be changed and saved again below. It is saved
        // first, so the expected order comes from the sort, not from insertion.
        LIK_IM_MESSAGE later = message("test-peer", "2000", "明天见");
        List<LIK_IM_MESSAGE> saved = Arrays.asList(later, message("test-other", "1500", "别的会话"),
                message("test-peer", "1000", "你好"));
        for (LIK_IM_MESSAGE m : saved) {
            messages.save(m);
        }

        later.setRead_status("0");
        messages.saveOrUpdate(later);

        // Send times are strings, so the sort is by text: "1000" comes before "2000" only because
        // both have four digits.
        List<LIK_IM_MESSAGE> found = messages.queryBuilder().where(LIK_IM_MESSAGEDao.Properties.Target_id.eq("test-peer"))
                .orderAsc(LIK_IM_MESSAGEDao.Properties.Send_time).list();
        assertEquals(2, found.size());
        assertEquals("你好", found.get(0).getContent());
        assertEquals("明天见", found.get(1).getContent());
        assertEquals("0", found.get(1).getRead_status());
        messages.delete(saved);
    }

    /**
     * Every message starts with read status "1", so a "0" can only come from the second save.
     */
    private static LIK_IM_MESSAGE message(String targetId, String sendTime, String content) {
        LIK_IM_MESSAGE m = new LIK_IM_MESSAGE();
        m.setTarget_id(targetId);
        m.setSend_time(sendTime);
        m.setContent(content);
        m.setRead_status("1");
        return m;
    }
}
