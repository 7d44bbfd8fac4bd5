/*
 * Builds the setup wizard's page tree: 23 top-level pages in a fixed order, made of info pages,
 * email and nickname pages, fixed-choice pages and one branch page. The answer picked on the
 * branch page selects one of two nested page lists. Each input page gets title and hint resources,
 * a key string and a type string. Chained calls then set its choices and its required flag. Choice
 * labels are read through a context taken from MainActivity, so that context must exist before the
 * list is built.
 */
package com.ralnerel.swapps.link.wizardpager;

import android.content.Context;

import com.ralnerel.swapps.link.MainActivity;
import com.ralnerel.swapps.link.R;
import com.ralnerel.swapps.link.wizardpager.wizard.model.AbstractWizardModel;
import com.ralnerel.swapps.link.wizardpager.wizard.model.BranchPage;
import com.ralnerel.swapps.link.wizardpager.wizard.model.EmailPage;
import com.ralnerel.swapps.link.wizardpager.wizard.model.InfoPage;
import com.ralnerel.swapps.link.wizardpager.wizard.model.NickNamePage;
import com.ralnerel.swapps.link.wizardpager.wizard.model.PageList;
import com.ralnerel.swapps.link.wizardpager.wizard.model.SingleFixedChoicePage;

/**
 * Adds no state beyond the context field. All page content comes from the list returned by
 * onNewRootPageList, and every page, nested ones included, is built with this model as its first
 * argument.
 */
public class WizardModel extends AbstractWizardModel {
    /**
     * Context used for every getString call on choice and branch labels. It is assigned only in
     * onNewRootPageList, from MainActivity.context, and is null until that method has run.
     */
    private Context context;

    /**
     * The given context goes only to the superclass constructor. The context field is not set
     * here, so it need not hold the same object as this argument.
     */
    public WizardModel(Context context) {
        super(context);
    }

    /**
     * Returns the root list in list order, indices 0 to 22 as marked inline. Only four top-level
     * pages are marked required: the email page and both nickname pages at indices 2 to 4, and the
     * device-role branch at 15. Every other top-level page is marked optional, including all info
     * pages.
     */
    @Override
    protected PageList onNewRootPageList() {
        // Must run before the PageList is built, because the setChoices arguments below call
        // context.getString. If MainActivity.context is null here, the first such call, on page 5
        // (page 2's setChoices takes no arguments), throws NullPointerException. The field is
        // overwritten on each call, so a later call uses whatever context MainActivity holds at
        // that time.
        context = MainActivity.context;
        // Choice order differs between pages: page 6 lists white then black, page 8 lists no
        // before yes, and page 9 offers three sizes. Page 15 branches on the localized master and
        // companion labels. The master side holds eight pages, two of them nested branches
        // (watchsim, virtualleash) whose labels are the literals Yes and No and which preset No
        // via setValue. Only the Yes side of each nested branch adds pages. The key virtualleash
        // appears under both master and companion, with different type strings.
        return new PageList(
                //0
                new InfoPage(this, "swapp", R.string.swapplink, R.string.welcomtoswapp)
                        .setRequired(false),

                //1
                new InfoPage(this, "settingsuisettings", R.string.setupwizard, R.string.setupwizardtip)
                        .setRequired(false),

                //2
                new EmailPage(this, R.string.email, R.string.entersameemailonbothdevices,
                        "EmailForPush2", "email")
                        .setChoices()
                        .setRequired(true),

                //3
                new NickNamePage(this, R.string.localnickname, R.string.localdevicenickname,
                        "LocalName", 1)
                        .setRequired(true),

                //4
                new NickNamePage(this, R.string.remotenickname, R.string.remotedevicenickname,
                        "LinkName", 1)
                        .setRequired(true),

                //5
                new SingleFixedChoicePage(this, R.string.iconsize, "wizardbigsmall",
                        "layout2x2", "checkbox")
                        .setChoices(context.getString(R.string.big), context.getString(R.string.small))
                        .setRequired(false),

                //6
                new SingleFixedChoicePage(this, R.string.menucolor, "wizardmenucolor",
                        "usewhitebgd", "checkbox")
                        .setChoices(context.getString(R.string.white), context.getString(R.string.black))
                        .setRequired(false),

                //7
                new SingleFixedChoicePage(this, R.string.nighttheme, "wizardnight",
                        "nighttheme", "checkbox")
                        .setChoices(context.getString(R.string.yes), context.getString(R.string.no))
                        .setRequired(false),

                //8
                new SingleFixedChoicePage(this, R.string.fullscreen, "wizardfullscreen",
                        "showstatusbar", "checkbox")
                        .setChoices(context.getString(R.string.no), context.getString(R.string.yes))
                        .setRequired(false),

                //9
                new SingleFixedChoicePage(this, R.string.textsize, R.string.menutextsize,
                        "listtextsize", "list")
                        .setChoices(context.getString(R.string.small), context.getString(R.string.medium),
                                context.getString(R.string.big))
                        .setRequired(false),

                //10
                new SingleFixedChoicePage(this, R.string.bluetooth, R.string.doyouwantbt,
                        "btcom", "checkbox")
                        .setChoices(context.getString(R.string.yes), context.getString(R.string.no))
                        .setRequired(false),

                //11
                new SingleFixedChoicePage(this, R.string.autobt, R.string.autobttip,
                        "autobton", "checkbox")
                        .setChoices(context.getString(R.string.yes), context.getString(R.string.no))
                        .setRequired(false),

                //12
                new SingleFixedChoicePage(this, R.string.push, R.string.doyouwantpush,
                        "pushcom", "checkbox")
                        .setChoices(context.getString(R.string.yes),
                                context.getString(R.string.no))
                        .setRequired(false),

                //13
                new SingleFixedChoicePage(this, R.string.synccon, R.string.synccontip,
                        "synccomtype", "checkbox")
                        .setChoices(context.getString(R.string.yes), context.getString(R.string.no))
                        .setRequired(false),

                //14
                new SingleFixedChoicePage(this, R.string.pushping, R.string.pushpingtip,
                        "PushKeepAlive", "checkbox")
                        .setChoices(context.getString(R.string.yes), context.getString(R.string.no))
                        .setRequired(false),

                //15
                new BranchPage(this, R.string.devicerole, R.string.usuallyyourphoneismaster,
                        "devicetype", "list")
                        .addBranch(context.getString(R.string.master),
                                new SingleFixedChoicePage(this, R.string.remoteinstall,
                                        R.string.sendyourselfanemailwith, "remoteinstall",
                                        "remoteinstall")
                                        .setChoices(context.getString(R.string.yes), context.getString(R.string.no))
                                        .setRequired(false),
                                new SingleFixedChoicePage(this, R.string.contactsync,
                                        R.string.whenanotificationisreceivedifthecontactinformation,
                                        "enablecontactinfosync", "checkbox")
                                        .setChoices(context.getString(R.string.yes), context.getString(R.string.no))
                                        .setRequired(false),
                                new BranchPage(this, R.string.watchsim, R.string.doesyourwatchhaveasimcard, "watchsim", "checkbox")
                                        .addBranch("Yes",
                                                new NickNamePage(this, R.string.number, R.string.entercompanionnumber,
                                                        "LinkNumber")
                                                        .setRequired(true))
                                        .addBranch("No").setValue("No").setRequired(true),
                                new SingleFixedChoicePage(this, R.string.notifications, R.string.appnotifications,
                                        "forwardnotif", "forwardnotif")
                                        .setChoices(context.getString(R.string.yes), context.getString(R.string.no))
                                        .setRequired(true),
                                new SingleFixedChoicePage(this, R.string.callnotification, R.string.callnotificationtip,
                                        "CallNotificationEnable", "checkbox")
                                        .setChoices(context.getString(R.string.yes), context.getString(R.string.no))
                                        .setRequired(false),
                                new SingleFixedChoicePage(this, R.string.smsnotification, R.string.smsnotificationtip,
                                        "SMSForwardingEnable", "checkbox")
                                        .setChoices(context.getString(R.string.yes), context.getString(R.string.no))
                                        .setRequired(false),
                                new SingleFixedChoicePage(this, R.string.remotelaunch, R.string.remotelaunchapplication,
                                        "remotelaunch", "remotelaunch")
                                        .setChoices(context.getString(R.string.yes), context.getString(R.string.no))
                                        .setRequired(true),
                                new BranchPage(this, R.string.btvirtualleash, R.string.enablevirtualleashtip,
                                        "virtualleash", "virtualleash")
                                        .addBranch("Yes",
                                                new InfoPage(this, "settingsinfohelp", R.string.uninstall,
                                                        R.string.uninstallwarning)
                                                        .setRequired(false),
                                                new NickNamePage(this, R.string.code, R.string.codetip,
                                                        "autolockcode", 2)
                                                        .setRequired(true))
                                        .addBranch("No").setValue("No").setRequired(true))
                        .addBranch(context.getString(R.string.companion),
                                new SingleFixedChoicePage(this, R.string.lockscreen, R.string.setlockscreen,
                                        "ShowClockAtStartup", "checkbox")
                                        .setChoices(context.getString(R.string.yes), context.getString(R.string.no)).setRequired(false),
                                new SingleFixedChoicePage(this, R.string.virtualleash, R.string.enablevirtualleashtip2,
                                        "virtualleash", "checkbox")
                                        .setChoices(context.getString(R.string.yes), context.getString(R.string.no))
                                        .setRequired(false))
                        .setRequired(true),

                //16
                new SingleFixedChoicePage(this, R.string.lowbatt, R.string.lowbatttip,
                        "lowbatt", "checkbox")
                        .setChoices(context.getString(R.string.yes), context.getString(R.string.no))
                        .setRequired(false),

                //17
                new SingleFixedChoicePage(this, R.string.ringermode, R.string.ringermodetip,
                        "ringsyncin", "checkbox")
                        .setChoices(context.getString(R.string.yes), context.getString(R.string.no))
                        .setRequired(false),

                //18
                new InfoPage(this, "settingsinfohelp", R.string.information, R.string.informationtip)
                        .setRequired(false),

                //19
                new InfoPage(this, "settingsbt", R.string.bterror, R.string.bterrortip)
                        .setRequired(false),

                //20
                new InfoPage(this, "twoindicators", R.string.indicators, R.string.whentwoidentical)
                        .setRequired(false),

                //21
                new InfoPage(this, "settingsmusicplayer", R.string.remoteaudio, R.string.remoteaudiotip)
                        .setRequired(false),

                //22
                new InfoPage(this, "help", R.string.minihelp2, R.string.minihelptip)
                        .setRequired(false));
    }

}
