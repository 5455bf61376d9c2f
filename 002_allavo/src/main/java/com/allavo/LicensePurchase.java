package com.allavo;

import java.awt.Container;
import java.awt.Dimension;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * Displays to the user the means for purchasing a standard license.
 */
public class LicensePurchase {

    private Container parent;
    Class appClass;
    private String productName;
    private String productVersion;
    private String productRelease;
    String applicationId;
    private OptionStore releaseInfo;
    Class componentClass;
    private String componentName;
    private String componentVersion;
    private String componentRelease;
    String componentId;
    private OptionStore componentInfo;
    License license;

    /**
     * Creates a new instance of <code>LicensePurchase</code>
     *
     * If <code>componentClass</code> is not the same as <code>appClass</code>,
     * the class is presumed to be an 'add-on' component to the application.
     * In this case, the main application must itself hold a non-demo license.
     *
     * @param parent The parent component.  May be <code>null</code>.
     * @param appClass The class providing the main executable entry point
     *        for the application.
     * @param componentClass The class providing the executable entry point
     *        for the application component to be purchased.  If this parameter
     *        is <code>null</code>, the main class is assumed.
     *
     * @throws GedcomException if the license or release information is
     *         missing, if an add-on is bought while the main application has
     *         a demo license, if a non-demo license already exists for the
     *         component, or if the component is not available for purchase.
     */
    public LicensePurchase(Container parent, Class appClass, Class componentClass)
                                            throws GedcomException {
        this.parent = parent;
        this.appClass = appClass;
        if (componentClass == null)
            this.componentClass = appClass;
        else
            this.componentClass = componentClass;
        license = License.load(appClass, "LICENSE");
        // The user can't buy anything if:
        // . The main license is missing
        // . The component is an add-on and the main
        //   license is a demo license
        // . A non-demo license already exists for the component
        // . The component is not purchaseable
        if (license == null)
            throw new GedcomException("Can't find license for application.");
        loadReleaseInfo();
        // This uses the constructor argument, not the field, so passing null or the application
        // class itself skips the add-on demo check.
        if (componentClass != null && appClass != componentClass
                    && license.isDemo())
            throw new GedcomException("The main application must be licensed before purchasing add-ons.");
        // Only a valid license that is not a demo blocks the purchase, so expired or demo licenses
        // can still be upgraded.
        if (license.isValidFor(componentId)
                    && !license.isDemoFor(componentId)) {
            throw new GedcomException("A non-demo license for already exists for the product.");
        }
        // Make sure the component to be bought is actually offered
        // this way.
        Boolean purOp = (Boolean)componentInfo.getOption("PURCHASEABLE");
        // A missing PURCHASEABLE option counts as not purchasable, and the value must be stored as
        // a Boolean or the cast fails.
        if (purOp == null || !purOp) {
            throw new GedcomException("The product is not available for purchase.");
        }
    }

    /**
     * Constructs a <code>LicensePurchase</code> object for the main application.
     * This is exactly equivalent to calling
     *
     * <pre>
     *     new LicensePurchase(parent, appClass, null)
     * </pre>
     *
     * @param parent The parent frame.  May be <code>null</code>.
     * @param appClass The class providing the main executable entry point
     *        for the application.
     *
     * @throws GedcomException if a purchase is not possible.
     *
     * @see #LicensePurchase(Container,Class,Class)
     */
    public LicensePurchase(JFrame parent, Class appClass)
                                           throws GedcomException {
        // The JFrame goes to the Container constructor with componentClass null, so the main
        // application is the product being bought.
        this(parent, appClass, null);
    }

    /**
     * Loads the application component's release information.
     */
    private void loadReleaseInfo() throws GedcomException {
        // The application must have a fingerprint, or its license cannot be matched.
        applicationId = License.fingerprint(appClass);
        if (applicationId == null)
            throw new GedcomException("The running application cannot be identified.");
        releaseInfo = ProductSettings.loadReleaseInfo(appClass);
        if (releaseInfo != null) {
            productName = (String)releaseInfo.getOption("PRODUCT_NAME");
            productVersion = (String)releaseInfo.getOption("PRODUCT_VERSION");
            productRelease = (String)releaseInfo.getOption("PRODUCT_RELEASE");
        }
        else {
            throw new GedcomException("Release information for the running application is missing.");
        }
        // Reference equality decides whether this is the application or an add-on. For the
        // application, the component fields reuse its release information.
        if (appClass == componentClass) {
            // If main application, component and the application
            // whose license is being upgraded are the same.
            componentId = applicationId;
            componentName = productName;
            componentVersion = productVersion;
            componentRelease = productRelease;
            componentInfo = releaseInfo;
        }
        else {
            componentId = License.fingerprint(componentClass);
            if (componentId == null)
                throw new GedcomException("An application component cannot be identified.");
            componentInfo = ProductSettings.loadReleaseInfo(componentClass);
            if (componentInfo != null) {
                componentName = (String)componentInfo.getOption("PRODUCT_NAME");
                componentVersion = (String)componentInfo.getOption("PRODUCT_VERSION");
                componentRelease = (String)componentInfo.getOption("PRODUCT_RELEASE");
            }
            else {
                throw new GedcomException("An application component is missing release information.");
            }
        }
    }

    /**
     * Builds the HTML text that prompts the user to purchase a standard license.
     */
    private String buildPurchaseMessage() {
        // Build the HTML document.
        String bodyText =        "";
        bodyText += "<P>You currently have a demonstration license for <B>"
                               + componentName + " " + componentVersion
                                   + "</B>.  ";
        // The expiry date and state are looked up per component, so an add-on's own demo term is
        // shown.
        Date expiration = license.getProductExpiryDate(componentId);
        // Unboxing a null here would throw, so isExpired must return a value whenever the expiry
        // date exists.
        Boolean expired = license.isProductExpired(componentId);
        if (expiration != null) {
            bodyText += (expired ? "That license expired on "
                                 : "That license expires on ")
                               + DateFormatter.format(expiration) + ".  ";
        }
        bodyText += "This screen gives you the option of purchasing a standard license.</P>";
        bodyText += "<P>A standard license gives you the right to continue using the"
                      + " copy of the software that you currently have for an unlimited"
                      + " period of time.  It also removes any restrictions on fu"
                      + "nctionality that the software may impose when running unde"
                      + "r a demo license.  In addition, a standard license"
                      + " will permit you to upgrade to any new version of the software that"
                      + " the author may release for a period of two years from the"
                      + " date the license is issued.</P>";
        bodyText += "<P>Please note that any 'add-ons' are licensed separately from the"
                      + " main application, and although a standard license"
                      + " for the main application may permit you to use 'add-ons'"
                      + " under the terms of a demonstration license, obtaining a"
                      + " standard license for each 'add-on' will require a separate"
                      + " purchase, in general.  Also, please note that the author does not guarantee to"
                      + " furnish you with any copy of the software other than the one that you"
                      + " are now using.  It is your responsibility to make backup copies"
                      + " of the software and associated key files ('license files') sufficient"
                      + " to guard against loss of use of the software as a result"
                      + " of hardware or software errors, human errors, or acts of"
                      + " God.</P>";
        bodyText +=  "<P>To purchase a standard license, first click on <B><CODE>"
                       + "Make purchase</CODE></B>."
                       + "  This will take you to the <CODE>Kagi.com</CODE> website,"
                       + " which will handle the purchase transaction.  Be sure to select the"
                       + " following product:"
                       + " <BLOCKQUOTE><B>" + componentName
                               + " " + componentVersion + "</B></BLOCKQUOTE>"
                       + "When you have completed the purchase, Kagi will send you a "
                       + "transaction ID by email.  It can take several minutes for "
                       + "this email to arrive.  Once you have received it, click on "
                       + "<B><CODE>Get license</CODE></B> below to enter your "
                       + "transaction ID and request a product license.  It should be "
                       + "a matter of a few seconds before the new license is received. "
                       + "If the server does not recognize your transaction ID, check "
                       + "that you entered it correctly.  If you did, then wait a few "
                       + "minutes and try again, in case the purchase acknowledgement "
                       + "was delayed in the network.</P>\n";

        return bodyText;
    }

    /**
     * Displays a dialog containing a message indicating how the user can
     * obtain a standard license for the application and a button the user
     * can click on to remind him or herself later.
     *
     * @return <code>true</code> if the dialog's value was set to
     *        <code>Boolean.TRUE</code>, <code>false</code> otherwise.
     */
    public boolean showPurchaseDialog() {
        // Create the dialog with the HTML text placed
        // in a scrollable pane.
        JOptionPane oPane = new JOptionPane(new JTextPane(),
                                            JOptionPane.PLAIN_MESSAGE,
                                            JOptionPane.DEFAULT_OPTION);
        JTextPane mPane = DialogUtil.createTextPane(oPane, this.buildPurchaseMessage());
        JScrollPane scrollPane = new JScrollPane(mPane);
        oPane.setMessage(scrollPane);
        oPane.setPreferredSize(new Dimension(500,300));
        JDialog dialog = oPane.createDialog(parent, "Purchase Standard License");

        // Set up three buttons in the OptionPane:
        // 'Make purchase', 'Get license' and 'Do it later'.
        JButton purButton = new JButton("Make purchase");
        purButton.addActionListener(new MakePurchaseListener(this, dialog));
        JButton licButton = new JButton("Get license");
        licButton.addActionListener(new GetLicenseListener(this, dialog, oPane));
        JButton doLaterButton = new JButton("Do it later");
        doLaterButton.addActionListener(new CancelListener(oPane));
        Object []buttons = new Object[]{purButton, licButton, doLaterButton};
        oPane.setOptions(buttons);

        // Show the dialog.
        dialog.pack();
        // The dialog is modal, so this call blocks until a listener closes it and sets the pane's
        // value.
        dialog.setVisible(true);

        Object selectedValue = oPane.getValue();
        // Only a Boolean TRUE value counts. Closing the window or any other value returns false.
        return (selectedValue instanceof Boolean
                                            && ((Boolean)selectedValue).booleanValue());
    }

}
