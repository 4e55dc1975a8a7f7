/*
 * Hands out the icons for this UI package from static methods. There are two kinds. The painted
 * icons (collapsed, expanded, caret, double caret and option triangle) are built as a new object
 * on every call. The bitmap icons are loaded through load16x16 from one 16x16 resource directory
 * and kept in static fields after the first request. Some bitmap names are fixed literals. Others
 * are resolved by the theme manager's getIconKey from a base name and an extension, at the moment
 * of first load. No getter depends on another having been called first.
 */
package com.brirador.ui.icon;

import com.brirador.utils.gui.ImageLoader;
import com.brirador.utils.gui.Orientation;
import com.aldavio.themes.ThemeFactory;

import java.awt.Color;

import javax.swing.Icon;

public class AldavioIconFactory {

    /**
     * Relative resource prefix. load16x16 joins it to a file name by plain concatenation, so it
     * must keep its trailing slash: "folder.png" becomes images/icons/16x16/folder.png.
     */
    private static final String DIR_ICONS_16x16 = "images/icons/16x16/";

    /**
     * Colour used when getOption is called without one, so getOption(o) paints the same as
     * getOption(o, Color.BLACK).
     */
    private static final Color DEFAULT_OPTION_FG_COLOR = Color.BLACK;

    /**
     * Cache fields for the bitmap icons. Each starts null, is filled by its own getter on first
     * use, and is then returned to every later caller; nothing ever sets one back to null.
     */
    private static Icon bulletBallBlue;
    private static Icon bulletBallGray;
    private static Icon bulletBallGreen;
    private static Icon bulletBallRed;
    private static Icon bulletBallYellow;
    private static Icon bulletBallGlassBlue;
    private static Icon bulletBallGlassGray;
    private static Icon bulletBallGlassGreen;
    private static Icon bulletBallGlassRed;
    private static Icon bulletBallGlassYellow;

    private static Icon bulletSquareBlue;
    private static Icon bulletSquareGreen;
    private static Icon bulletSquareRed;
    private static Icon bulletSquareYellow;

    private static Icon bulletTriangleBlue;
    private static Icon bulletTriangleGreen;
    private static Icon bulletTriangleRed;
    private static Icon bulletTriangleYellow;

    private static Icon aldavioEyeBlueOnClear;
    private static Icon aldavioEyeWhiteOnBlue;

    private static Icon folder;
    private static Icon folderClosed;

    private static Icon noteView;

    /**
     * The ticket, order, status and fill fields below, except dkTrade, are filled from names that
     * the theme manager resolves. They hold whatever the theme gave at their first load.
     */
    private static Icon ticketCancelled;
    private static Icon ticketFilled;
    private static Icon ticketNew;
    private static Icon ticketFillPart;
    private static Icon ticketPartCancel;

    private static Icon order;
    private static Icon cancelExec;
    private static Icon cancelReq;
    private static Icon statusReq;
    private static Icon cancelRepReq;

    private static Icon orderReplaced;
    private static Icon orderStopped;
    private static Icon orderCalc;
    private static Icon doneForDay;
    private static Icon pendingCR;
    private static Icon suspended;
    private static Icon pendingNew;
    private static Icon expired;
    private static Icon rejected;

    /**
     * Filled from a fixed file name, independent of the theme.
     */
    private static Icon dkTrade;

    private static Icon fillComplete;
    private static Icon partFill;
    private static Icon fillAck;
    private static Icon fillAckNew;

    /**
     * The action, algorithm, alert and process fields below are filled from fixed file names only.
     */
    private static Icon actionAllocate;
    private static Icon actionCancel;
    private static Icon actionOrder;
    private static Icon actionReplace;
    private static Icon actionWave;

    private static Icon algorithmCustomize;

    private static Icon dataAlerts;

    private static Icon processOverfill;
    private static Icon processPricebreach;
    private static Icon ignoreExecution;

    /**
     * Builds the path by concatenation and leaves the reading to ImageLoader. It does no caching
     * itself, so only the getters below keep a single instance per icon.
     */
    private static Icon load16x16(String name) {
        return ImageLoader.loadAsIcon(DIR_ICONS_16x16 + name);
    }

    /**
     * A new CollapsedIcon is built on each call. Unlike the bitmap icons, painted icons are never
     * shared between callers.
     */
    public static Icon getCollapsed() {
        return new CollapsedIcon();
    }

    /**
     * Each call returns a new ExpandedIcon, a 9-pixel box with a horizontal bar that takes its
     * fill colour from the component it is painted on.
     */
    public static Icon getExpanded() {
        return new ExpandedIcon();
    }

    /**
     * caretLength fixes both dimensions. For NORTH or SOUTH with length 3, the breadth is 2*3-1 =
     * 5, so the icon is 5 wide and 4 high; EAST or WEST swaps the two.
     */
    public static Icon getCaret(Orientation o, Color fgColor, int caretLength) {
        return new CaretIcon(o, fgColor, caretLength);
    }

    /**
     * The double caret always uses the default length 3 and black. For EAST it is 2*(3+1) = 8 wide
     * and 5 high.
     */
    public static Icon getMore(Orientation o /* more in direction o */) {
        return new DoubleCaretIcon(o);
    }

    /**
     * Delegates to getMore with o.opposite(). A "less" icon for o is therefore exactly the drawing
     * of a "more" icon for the reversed orientation.
     */
    public static Icon getLess(Orientation o /* less in direction opposite o */) {
        Orientation oOpp = o.opposite();
        return getMore(oOpp);
    }

    public static Icon getOption(Orientation o) {
        return getOption(o, DEFAULT_OPTION_FG_COLOR);
    }

    /**
     * Builds a new TriangleIcon from the orientation and colour on every call; nothing is cached.
     */
    public static Icon getOption(Orientation o, Color fgColor) {
        return new TriangleIcon(o, fgColor);
    }

    /**
     * Lazy-load pattern shared by every bitmap getter: load on the first call, store the icon in
     * the static field, and return the stored one afterwards. If the load yields null, the field
     * stays null and the next call loads again.
     */
    public static Icon getBulletBallBlue() {
        if (bulletBallBlue == null) {
            bulletBallBlue = load16x16("bullet_ball_blue.png");
        }
        return bulletBallBlue;
    }

    public static Icon getBulletBallGray() {
        if (bulletBallGray == null) {
            bulletBallGray = load16x16("bullet_ball_gray.png");
        }
        return bulletBallGray;
    }

    public static Icon getBulletBallGreen() {
        if (bulletBallGreen == null) {
            bulletBallGreen = load16x16("bullet_ball_green.png");
        }
        return bulletBallGreen;
    }

    public static Icon getBulletBallRed() {
        if (bulletBallRed == null) {
            bulletBallRed = load16x16("bullet_ball_red.png");
        }
        return bulletBallRed;
    }

    public static Icon getBulletBallYellow() {
        if (bulletBallYellow == null) {
            bulletBallYellow = load16x16("bullet_ball_yellow.png");
        }
        return bulletBallYellow;
    }

    public static Icon getBulletBallGlassBlue() {
        if (bulletBallGlassBlue == null) {
            bulletBallGlassBlue = load16x16("bullet_ball_glass_blue.png");
        }
        return bulletBallGlassBlue;
    }

    public static Icon getBulletBallGlassGray() {
        if (bulletBallGlassGray == null) {
            bulletBallGlassGray = load16x16("bullet_ball_glass_gray.png");
        }
        return bulletBallGlassGray;
    }

    public static Icon getBulletBallGlassGreen() {
        if (bulletBallGlassGreen == null) {
            bulletBallGlassGreen = load16x16("bullet_ball_glass_green.png");
        }
        return bulletBallGlassGreen;
    }

    public static Icon getBulletBallGlassRed() {
        if (bulletBallGlassRed == null) {
            bulletBallGlassRed = load16x16("bullet_ball_glass_red.png");
        }
        return bulletBallGlassRed;
    }

    public static Icon getBulletBallGlassYellow() {
        if (bulletBallGlassYellow == null) {
            bulletBallGlassYellow = load16x16("bullet_ball_glass_yellow.png");
        }
        return bulletBallGlassYellow;
    }


    /**
     * Square and triangle bullets follow the same pattern. Each shape has only blue, green, red
     * and yellow variants, with no gray.
     */
    public static Icon getBulletSquareBlue() {
        if (bulletSquareBlue == null) {
            bulletSquareBlue = load16x16("bullet_square_blue.png");
        }
        return bulletSquareBlue;
    }

    public static Icon getBulletSquareGreen() {
        if (bulletSquareGreen == null) {
            bulletSquareGreen = load16x16("bullet_square_green.png");
        }
        return bulletSquareGreen;
    }

    public static Icon getBulletSquareRed() {
        if (bulletSquareRed == null) {
            bulletSquareRed = load16x16("bullet_square_red.png");
        }
        return bulletSquareRed;
    }

    public static Icon getBulletSquareYellow() {
        if (bulletSquareYellow == null) {
            bulletSquareYellow = load16x16("bullet_square_yellow.png");
        }
        return bulletSquareYellow;
    }

    public static Icon getBulletTriangleBlue() {
        if (bulletTriangleBlue == null) {
            bulletTriangleBlue = load16x16("bullet_triangle_blue.png");
        }
        return bulletTriangleBlue;
    }

    public static Icon getBulletTriangleGreen() {
        if (bulletTriangleGreen == null) {
            bulletTriangleGreen = load16x16("bullet_triangle_green.png");
        }
        return bulletTriangleGreen;
    }

    public static Icon getBulletTriangleRed() {
        if (bulletTriangleRed == null) {
            bulletTriangleRed = load16x16("bullet_triangle_red.png");
        }
        return bulletTriangleRed;
    }

    public static Icon getBulletTriangleYellow() {
        if (bulletTriangleYellow == null) {
            bulletTriangleYellow = load16x16("bullet_triangle_yellow.png");
        }
        return bulletTriangleYellow;
    }


    /**
     * The file name here is a literal that does not follow the method name, so renaming the image
     * means changing this string.
     */
    public static Icon getAldavioEyeBlueOnClear() {
        if (aldavioEyeBlueOnClear == null) {
            aldavioEyeBlueOnClear = load16x16("pw_eye_blue-on-clear.png");
        }
        return aldavioEyeBlueOnClear;
    }

    public static Icon getAldavioEyeWhiteOnBlue() {
        if (aldavioEyeWhiteOnBlue == null) {
            aldavioEyeWhiteOnBlue = load16x16("pw_eye_white-on-blue.png");
        }
        return aldavioEyeWhiteOnBlue;
    }

    /**
     * Cached in the field named folder and loaded from folder.png. It pairs with getFolderClosed,
     * which uses folder_closed.png.
     */
    public static Icon getFolderOpen() {
        if (folder == null) {
            folder = load16x16("folder.png");
        }
        return folder;
    }

    public static Icon getFolderClosed() {
        if (folderClosed == null) {
            folderClosed = load16x16("folder_closed.png");
        }
        return folderClosed;
    }

    /**
     * Returns the note_view.png image, cached in the field noteView.
     */
    public static Icon getLogsView() {
        if (noteView == null) {
            noteView = load16x16("note_view.png");
        }
        return noteView;
    }

    /**
     * Theme-keyed variant: the file name comes from getIconKey with a base name and an extension.
     * Only the first call consults the theme manager, so a later theme change does not replace an
     * icon that is already cached.
     */
    public static Icon getTicketCancelled() {
        if (ticketCancelled == null) {
            ticketCancelled = load16x16(ThemeFactory.getThemeManager().getIconKey("ticket_cancelled", "gif"));
        }
        return ticketCancelled;
    }

    public static Icon getTicketFilled() {
        if (ticketFilled == null) {
            ticketFilled = load16x16(ThemeFactory.getThemeManager().getIconKey("ticket_filled", "gif"));
        }
        return ticketFilled;
    }

    public static Icon getTicketNew() {
        if (ticketNew == null) {
            ticketNew = load16x16(ThemeFactory.getThemeManager().getIconKey("ticket_new", "gif"));
        }
        return ticketNew;
    }

    public static Icon getOrder() {
        if (order == null) {
            order = load16x16(ThemeFactory.getThemeManager().getIconKey("order", "gif"));
        }
        return order;
    }


    /**
     * Unlike the neighbouring order and ticket getters, this one loads a fixed name and never asks
     * the theme manager.
     */
    public static Icon getDKTrade() {
        if (dkTrade == null) {
            dkTrade = load16x16("dktrade.gif");
        }
        return dkTrade;
    }

    public static Icon getCancelExec() {
        if (cancelExec == null) {
            cancelExec = load16x16(ThemeFactory.getThemeManager().getIconKey("cancel_exec", "gif"));
        }
        return cancelExec;
    }

    /**
     * Passes a lower-case base name with "jpg". The status getters further down pass upper-case
     * names with "JPG", and getIconKey receives each pair exactly as written.
     */
    public static Icon getCancelReq() {
        if (cancelReq == null) {
            cancelReq = load16x16(ThemeFactory.getThemeManager().getIconKey("cancel_req", "jpg"));
        }
        return cancelReq;
    }

    public static Icon getFillComplete() {
        if (fillComplete == null) {
            fillComplete = load16x16(ThemeFactory.getThemeManager().getIconKey("fill_complete", "gif"));
        }
        return fillComplete;
    }

    public static Icon getPartFill() {
        if (partFill == null) {
            partFill = load16x16(ThemeFactory.getThemeManager().getIconKey("fill_partial", "gif"));
        }
        return partFill;
    }

    public static Icon getStatusReq() {
        if (statusReq == null) {
            statusReq = load16x16(ThemeFactory.getThemeManager().getIconKey("status_request", "gif"));
        }
        return statusReq;
    }

    public static Icon getTicketFillPart() {
        if (ticketFillPart == null) {
            ticketFillPart = load16x16(ThemeFactory.getThemeManager().getIconKey("ticket_fill_partial", "gif"));
        }
        return ticketFillPart;
    }

    public static Icon getTicketPartCancel() {
        if (ticketPartCancel == null) {
            ticketPartCancel = load16x16(ThemeFactory.getThemeManager().getIconKey("ticket_partial_cancel", "gif"));
        }
        return ticketPartCancel;
    }

    public static Icon getFillAck() {
        if (fillAck == null) {
            fillAck = load16x16(ThemeFactory.getThemeManager().getIconKey("fill_ack", "gif"));
        }
        return fillAck;
    }

    public static Icon getFillAckNew() {
        if (fillAckNew == null) {
            fillAckNew = load16x16(ThemeFactory.getThemeManager().getIconKey("fill_ack_new", "gif"));
        }
        return fillAckNew;
    }

    /**
     * The upper-case key and extension go to getIconKey unchanged. Whatever file name it forms
     * from them is what load16x16 reads.
     */
    public static Icon getCancelRepReq() {
        if (cancelRepReq == null) {
            cancelRepReq = load16x16(ThemeFactory.getThemeManager().getIconKey("REPLACE_REQUEST", "JPG"));
        }
        return cancelRepReq;
    }

    public static Icon getOrderReplaced() {
        if (orderReplaced == null) {
            orderReplaced = load16x16(ThemeFactory.getThemeManager().getIconKey("REPLACED", "JPG"));
        }
        return orderReplaced;
    }

    public static Icon getOrderStopped() {
        if (orderStopped == null) {
            orderStopped = load16x16(ThemeFactory.getThemeManager().getIconKey("STOPPED", "JPG"));
        }
        return orderStopped;
    }

    public static Icon getOrderCalc() {
        if (orderCalc == null) {
            orderCalc = load16x16(ThemeFactory.getThemeManager().getIconKey("CALCULATED", "JPG"));
        }
        return orderCalc;
    }

    public static Icon getDoneForDay() {
        if (doneForDay == null) {
            doneForDay = load16x16(ThemeFactory.getThemeManager().getIconKey("DONE_FOR_DAY", "JPG"));
        }
        return doneForDay;
    }

    public static Icon getPendingCR() {
        if (pendingCR == null) {
            pendingCR = load16x16(ThemeFactory.getThemeManager().getIconKey("PENDING_CR", "JPG"));
        }
        return pendingCR;
    }

    public static Icon getSuspended() {
        if (suspended == null) {
            suspended = load16x16(ThemeFactory.getThemeManager().getIconKey("SUSPENDED", "JPG"));
        }
        return suspended;
    }

    public static Icon getPendingNew() {
        if (pendingNew == null) {
            pendingNew = load16x16(ThemeFactory.getThemeManager().getIconKey("PENDING_NEW", "JPG"));
        }
        return pendingNew;
    }

    public static Icon getExpired() {
        if (expired == null) {
            expired = load16x16(ThemeFactory.getThemeManager().getIconKey("EXPIRED", "JPG"));
        }
        return expired;
    }

    public static Icon getRejected() {
        if (rejected == null) {
            rejected = load16x16(ThemeFactory.getThemeManager().getIconKey("REJECTED", "JPG"));
        }
        return rejected;
    }

    /**
     * The three process getters load breakpoint images under fixed names (breakpoint_up,
     * breakpoint_new and breakpoint_delete), not theme keys.
     */
    public static Icon getProcessOverFill() {
        if (processOverfill == null) {
            processOverfill = load16x16("breakpoint_up.png");
        }
        return processOverfill;
    }

    public static Icon getProcessPriceBreach() {
        if (processPricebreach == null) {
            processPricebreach = load16x16("breakpoint_new.png");
        }
        return processPricebreach;
    }

    public static Icon getIgnoreExecution() {
        if (ignoreExecution == null) {
            ignoreExecution = load16x16("breakpoint_delete.png");
        }
        return ignoreExecution;
    }

    /**
     * Action icons load fixed dotted .gif names, except getActionReplace, which loads replace.png.
     */
    public static Icon getActionAllocate() {
        if (actionAllocate == null) {
            actionAllocate = load16x16("actions.allocate.gif");
        }
        return actionAllocate;
    }

    public static Icon getActionCancel() {
        if (actionCancel == null) {
            actionCancel = load16x16("actions.cancel.gif");
        }
        return actionCancel;
    }

    public static Icon getActionOrder() {
        if (actionOrder == null) {
            actionOrder = load16x16("actions.order.gif");
        }
        return actionOrder;
    }

    public static Icon getActionReplace() {
        if (actionReplace == null) {
            actionReplace = load16x16("replace.png");
        }
        return actionReplace;
    }

    public static Icon getActionWave() {
        if (actionWave == null) {
            actionWave = load16x16("actions.wave.gif");
        }
        return actionWave;
    }

    public static Icon getAlgorithmCustomize() {
        if (algorithmCustomize == null) {
            algorithmCustomize = load16x16("algorithms.customize.gif");
        }
        return algorithmCustomize;
    }

    /**
     * Same null-check form as the others. A new bitmap icon needs its own static field plus a
     * getter written this way, so it is cached independently.
     */
    public static Icon getDataAlerts() {
        if (dataAlerts == null) {
            dataAlerts = load16x16("data.alerts.gif");
        }
        return dataAlerts;
    }

}
