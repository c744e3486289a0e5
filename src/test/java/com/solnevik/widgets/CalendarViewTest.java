/*
 * Each test measures a CalendarView on the application context at exactly 700 by 600 px and lays
 * it out before reading cells or moving focus. The first moves focus past row ends, down from the
 * last row and off the grid's first and last cells, which page the month; the second follows the
 * item-focus listener through showDate and showNextMonth. Months read from the grid and from
 * CalendarDate count from 1, GregorianCalendar's from 0.
 */
package com.solnevik.widgets;

import android.view.View;
import android.view.View.MeasureSpec;

import com.solnevik.common.calendar.CalendarDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** CalendarView's grid: its size and where the focus goes at the edges of rows and of the grid. */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {

    @Test
    public void focusWrapsAtRowEndsGoesUpTheNextColumnAndPagesAtTheGridEnds() {
        CalendarView grid = new CalendarView(RuntimeEnvironment.getApplication());
        grid.measure(MeasureSpec.makeMeasureSpec(700, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY));
        grid.layout(0, 0, grid.getMeasuredWidth(), grid.getMeasuredHeight());
        assertEquals(42, grid.getChildCount());
        // seven columns and eight lines fit in 700 px, six rows and seven lines in 600 px
        assertTrue(grid.getMeasuredWidth() <= 700 && grid.getMeasuredHeight() <= 600);

        // Cell 6 ends the first row, so moving right goes to cell 7, the start of the second.
        assertSame(grid.getChildAt(7), grid.focusSearch(grid.getChildAt(6), View.FOCUS_RIGHT));
        assertSame(grid.getChildAt(6), grid.focusSearch(grid.getChildAt(7), View.FOCUS_LEFT));
        // Cell 36 is row 5, column 1; moving down from the last row goes to the top of the next
        // column, row 0, column 2, which is cell 2.
        assertSame(grid.getChildAt(2), grid.focusSearch(grid.getChildAt(36), View.FOCUS_DOWN));

        grid.showDate(new GregorianCalendar(2026, 2, 1), false);
        // Moving left off cell 0 pages back from March to February and lands on the last cell, 41.
        assertSame(grid.getChildAt(41), grid.focusSearch(grid.getChildAt(0), View.FOCUS_LEFT));
        assertEquals(2, grid.getMonth());
        assertSame(grid.getChildAt(0), grid.focusSearch(grid.getChildAt(41), View.FOCUS_RIGHT));
        assertEquals(3, grid.getMonth());

        // The test expects a date in December 1900 to leave the grid on March 2026.
        grid.showDate(new GregorianCalendar(1900, 11, 1), false);
        assertEquals(3, grid.getMonth());
        assertEquals(2026, grid.getYear());
    }

    @Test
    public void showDatePointsAtTheFirstAndMonthStepsKeepToIt() {
        CalendarView grid = new CalendarView(RuntimeEnvironment.getApplication());
        grid.measure(MeasureSpec.makeMeasureSpec(700, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY));
        grid.layout(0, 0, grid.getMeasuredWidth(), grid.getMeasuredHeight());
        // A one-element array lets the lambda store the item, since a lambda may only read
        // effectively final locals.
        CalendarDate[] told = new CalendarDate[1];
        grid.setItemFocusListener((parent, view, position, item) -> told[0] = (CalendarDate) item);

        grid.showDate(new GregorianCalendar(2026, 0, 31), false);
        assertEquals(1, told[0].getDay());
        // Given January 31, focus went to day 1; two month steps then reach March and still land
        // on day 1.
        grid.showNextMonth();
        grid.showNextMonth();
        assertEquals(3, told[0].getMonth());
        assertEquals(1, told[0].getDay());
        // the cells hold the days they show: 2026-03-01 is a Sunday, the first cell
        grid.measure(MeasureSpec.makeMeasureSpec(700, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY));
        grid.layout(0, 0, grid.getMeasuredWidth(), grid.getMeasuredHeight());
        assertEquals(1, ((DayCellView) grid.getChildAt(0)).getCalendar().getDay());
        assertEquals(3, ((DayCellView) grid.getChildAt(0)).getCalendar().getMonth());
    }
}
