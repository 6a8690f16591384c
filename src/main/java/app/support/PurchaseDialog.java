/*
 * Builds and shows a dialog that sells the premium version in one of three plans. The constructor
 * applies the saved language, sizes the dialog from the screen and wires three checkbox buttons
 * and their price labels to selectedPlan. It then calls queryProducts, which shows a loading
 * dialog, fetches the product list through BillingHelper into the static purchases list and writes
 * text from the first three entries into the price labels. The pay button calls buySelected, which
 * starts the purchase for entry selectedPlan - 1 and acknowledges the first returned purchase. On
 * success, buySelected restarts MainActivity with the "RecienComprado" extra and finishes the
 * current activity. If the query has not filled purchases yet, the pay button catches the
 * resulting exception and shows an error toast.
 */
package app.support;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import evdavik.sudoku.MainActivity;
import evdavik.sudoku.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
* Dialog to purchase the premium version
*
*/
public class PurchaseDialog {


    /**
     * Created in queryProducts and reused by buySelected for both the purchase flow and the
     * acknowledgement, so the query must have run first.
     */
    private BillingHelper billingManager;

    /**
     * Static, so shared by every instance; null until a query returns a non-null inventory, then
     * replaced by a new list on each such query.
     */
    private static ArrayList purchases;

    private SharedPreferences prefs;
    private boolean soundEnabled;
    private Dialog dialog;
    private ProgressDialog loadingDialog;
    private Activity activity;
    private final String fontPath = "fonts/CLRNDNB.TTF";
    private Typeface font;
    /**
     * Chosen plan, 1 to 3 for min, med and max; defaults to 2, and buySelected uses it as list
     * index selectedPlan - 1.
     */
    private int selectedPlan = 2;
    /**
     * Set once an acknowledgement succeeds, so later purchase updates in the same flow are
     * ignored; reset at the start of each buySelected.
     */
    private boolean purchasePending = false;

    /**
     * Kept as fields so the click listeners and the delayed price update can reach them after the
     * constructor returns.
     */
    private TextView priceMinView;
    private TextView priceMedView;
    private TextView priceMaxView;
    private Button minButton;
    private Button medButton;
    private Button maxButton;


    public PurchaseDialog(final Activity activity) {
        // Set up the data
        this.activity = activity;
        font = Typeface.createFromAsset(this.activity.getAssets(), fontPath);
        prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);

        // Language for the app
        try {
            // Maps the saved "Idioma" name to a language code; any other value, including the
            // empty default, leaves the current locale untouched. A failure in this block is
            // ignored and the dialog is still built.
            String lang_str = null;
            if (prefs.getString("Idioma", "").toString().equals("Español")) {
                lang_str = "es";
            } else if (prefs.getString("Idioma", "").toString().equals("English")) {
                lang_str = "en";
            } else if (prefs.getString("Idioma", "").toString().equals("Français")) {
                lang_str = "fr";
            } else if (prefs.getString("Idioma", "").toString().equals("Italiano")) {
                lang_str = "it";
            } else if (prefs.getString("Idioma", "").toString().equals("Português")) {
                lang_str = "pt";
            }

            if( lang_str != null ) {
                Locale locale = new Locale(lang_str);
                // Changes the process-wide default locale and the activity's resources, so strings
                // loaded after this use the chosen language.
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                this.activity.getResources().updateConfiguration(config, this.activity.getResources().getDisplayMetrics());
            }

        } catch (Exception ex) {
        }
        // Sound setting is read once; the default is on.
        soundEnabled = prefs.getBoolean("sonido", true);

        // Create the dialog
        dialog = new Dialog(this.activity);
        // Requested before setContentView, as Android requires for window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // A back press cancels the dialog, and the cancel listener dismisses it.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                dialog.dismiss();
            }
        });
        dialog.setContentView(R.layout.dialog_compra);
        dialog.getWindow().getAttributes().windowAnimations = R.style.animationdialog;



        // Dialog size
        int screenHeight = getScreenHeight();
        int screenWidth = getScreenWidth();
        RelativeLayout main = dialog.findViewById(R.id.pantallaFotanteGPG);
        // 95% of screen width and 65% of screen height by default; the screen-size branches below
        // override these.
        main.getLayoutParams().width = (int) (screenWidth * 0.95);
        main.getLayoutParams().height = (int) (screenHeight * 0.65);


        // Buttons for selection
        RelativeLayout rlButtonsSelectionPlan = dialog.findViewById(R.id.rlElegirPago);
        RelativeLayout.LayoutParams planParams = (RelativeLayout.LayoutParams) rlButtonsSelectionPlan.getLayoutParams();
        // Bottom margin under the plan row is a 35th of the screen height: 2340 px gives 66 px.
        planParams.setMargins(0, 0, 0, getScreenHeight()/35);
        rlButtonsSelectionPlan.setLayoutParams(planParams);

        priceMinView = dialog.findViewById(R.id.txtMinim);
        priceMedView = dialog.findViewById(R.id.txtMedio);
        priceMaxView = dialog.findViewById(R.id.txtMax);

        minButton = dialog.findViewById(R.id.btnPagMinim);
        // Square checkbox, a 14th of the screen width: 1080 px gives 77 px.
        minButton.getLayoutParams().width = getScreenWidth() / 14;
        minButton.getLayoutParams().height = getScreenWidth() / 14;
        // The three buttons and three labels act like a radio group: each click checks one box,
        // clears the other two and sets selectedPlan. medButton and maxButton are read only when
        // clicked, so using them here before their assignment below works, because clicks arrive
        // only after the constructor has assigned them.
        minButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minButton.setBackgroundResource(R.drawable.checkbox_checked);
                medButton.setBackgroundResource(R.drawable.checkbox);
                maxButton.setBackgroundResource(R.drawable.checkbox);
                selectedPlan=1;
            }
        });


        medButton = dialog.findViewById(R.id.btnPagMedio);
        medButton.getLayoutParams().width = getScreenWidth() / 14;
        medButton.getLayoutParams().height = getScreenWidth() / 14;
        medButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minButton.setBackgroundResource(R.drawable.checkbox);
                medButton.setBackgroundResource(R.drawable.checkbox_checked);
                maxButton.setBackgroundResource(R.drawable.checkbox);
                selectedPlan=2;
            }
        });



        maxButton = dialog.findViewById(R.id.btnPagMax);
        maxButton.getLayoutParams().width = getScreenWidth() / 14;
        maxButton.getLayoutParams().height = getScreenWidth() / 14;
        maxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minButton.setBackgroundResource(R.drawable.checkbox);
                medButton.setBackgroundResource(R.drawable.checkbox);
                maxButton.setBackgroundResource(R.drawable.checkbox_checked);
                selectedPlan=3;
            }
        });





        priceMinView.setTypeface(font);
        // Tapping a price label selects the same plan as its checkbox, plan 1 here.
        priceMinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minButton.setBackgroundResource(R.drawable.checkbox_checked);
                medButton.setBackgroundResource(R.drawable.checkbox);
                maxButton.setBackgroundResource(R.drawable.checkbox);
                selectedPlan=1;
            }
        });


        priceMedView.setTypeface(font);
        priceMedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minButton.setBackgroundResource(R.drawable.checkbox);
                medButton.setBackgroundResource(R.drawable.checkbox_checked);
                maxButton.setBackgroundResource(R.drawable.checkbox);
                selectedPlan=2;
            }
        });

        priceMaxView.setTypeface(font);
        priceMaxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minButton.setBackgroundResource(R.drawable.checkbox);
                medButton.setBackgroundResource(R.drawable.checkbox);
                maxButton.setBackgroundResource(R.drawable.checkbox_checked);
                selectedPlan=3;
            }
        });



        // Text

        TextView tvTexto = dialog.findViewById(R.id.txtTexto);
        tvTexto.setTypeface(font);
        // MARGINS AND SIZES

        tvTexto.setPadding(screenHeight / 20, screenHeight / 20, screenHeight / 20, screenHeight / 30);

        // Linear layout - it contains the buttons
        LinearLayout llButtons = dialog.findViewById(R.id.llBotonesDialog);
        // Text padding above is a 20th of the screen height on three sides and a 30th at the
        // bottom (2340 px gives 117 and 78); the button row is a 12th of the height and 80% of the
        // width.
        llButtons.getLayoutParams().height = screenHeight / 12;
        llButtons.getLayoutParams().width = (int) (screenWidth * 0.8);

        // Left button
        Button btnIzquierdo = dialog.findViewById(R.id.btnCancelar);
        btnIzquierdo.setTypeface(font);
        // Cancel plays the select sound when enabled and dismisses without buying.
        btnIzquierdo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (soundEnabled) {
                    MediaPlayer mp = MediaPlayer.create(PurchaseDialog.this.activity, R.raw.select);
                    if (mp!=null)
                    {
                        mp.start();
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                        {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.stop();
                                mp.release();
                            }
                        });
                    }
                }
                dialog.dismiss();
            }
        });

        // Right button
        Button btnDerecho = dialog.findViewById(R.id.btnPagar);
        btnDerecho.setTypeface(font);
        // Any exception from buySelected, for example when the product list has not arrived or
        // lacks the chosen entry, becomes an error toast.
        btnDerecho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (soundEnabled) {
                    MediaPlayer mp = MediaPlayer.create(PurchaseDialog.this.activity, R.raw.select);
                    if (mp != null) {
                        mp.start();
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.stop();
                                mp.release();
                            }
                        });
                    }
                }
                try {
                    buySelected();
                } catch (Exception ex) {
                    Toast.makeText(activity, activity.getString(R.string.error_compra), Toast.LENGTH_LONG).show();
                }
            }
        });


        // Screens over 6.5 inches get a dialog 70% wide and 60% tall, a button row 60% wide and a
        // 15th of the height tall, and larger text.
        if (getScreenDiagonal() > 6.5) {
            // Large screens
            main.getLayoutParams().width = (int) (screenWidth * 0.7);

            tvTexto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
            btnIzquierdo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f);
            btnDerecho.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f);

            priceMinView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
            priceMedView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
            priceMaxView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);


            // Alto y anchos
            main.getLayoutParams().height = (int) (screenHeight * 0.6);
            llButtons.getLayoutParams().width = (int) (screenWidth * 0.6);
            llButtons.getLayoutParams().height = screenHeight / 15;


        } else {
            // Screens 900 px tall or more on this side keep the sizes set above.
            if (screenHeight < 900) {
                if (screenHeight < 500) {
                    tvTexto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                    btnIzquierdo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                    btnDerecho.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                    main.getLayoutParams().height = (int) (screenHeight * 0.8);
                }
                tvTexto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                btnIzquierdo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                btnDerecho.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                main.getLayoutParams().height = (int) (screenHeight * 0.72);
            }

        }

        // Text shadow
        float radiusSombra = (int) (btnIzquierdo.getTextSize() * 0.05);
        // Shadow offset and radius are 5% of the cancel button's text size in pixels, truncated:
        // 42 px gives 2.
        btnIzquierdo.setShadowLayer(radiusSombra, radiusSombra, radiusSombra, Color.BLACK);
        btnDerecho.setShadowLayer(radiusSombra, radiusSombra, radiusSombra, Color.BLACK);

        // showLoading inside the query runs before dialog.show below, so the loading dialog
        // appears first.
        queryProducts();



        dialog.show();
    }

    /**
     * Package-level access to the shared product list; null before any query succeeds.
     */
    static ArrayList getPurchases() {
        return purchases;
    }

    /**
     * Consult the Google Play database for purchase data
     */
    private void queryProducts() {
        // Display the loading screen while waiting for the database response
        showLoading();

        // Query the products
        billingManager = new BillingHelper(activity);
        // The callback receives the product list, or onFailure runs when the query fails; both
        // paths dismiss the loading dialog.
        billingManager.queryInventory(new BillingHelper.InventoryCallback() {

            @Override
            public void onInventory(List inventory) {

                // error stays true unless the label update is posted, so a null inventory ends in
                // the error toast.
                boolean error = true;
                if (inventory != null) {
                    purchases = new ArrayList();
                    getPurchases().addAll(inventory);

                    try {

                        // The try covers only posting this runnable; the label updates run 50 ms
                        // later on the main looper, outside it.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // Entries 0, 1 and 2 fill the min, med and max labels, matching
                                // selectedPlan 1, 2 and 3 in buySelected.
                                priceMinView.setText(((com.android.billingclient.api.ProductDetails) getPurchases().get(0)).a().a());
                                priceMedView.setText(((com.android.billingclient.api.ProductDetails) getPurchases().get(1)).a().a());
                                priceMaxView.setText(((com.android.billingclient.api.ProductDetails) getPurchases().get(2)).a().a());
                            }
                        }, 50);
                        error = false;
                    } catch (Exception e) {
                        error = true;
                    }
                }

                // Hide loading
                loadingDialog.dismiss();

                // The loading dialog was dismissed just above, whatever the outcome; the error
                // toast is posted to the main looper 200 ms later.
                if (error) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, activity.getString(R.string.error_rec_dat_compra), Toast.LENGTH_LONG).show();
                        }
                    }, 200);
                }
            }

            // Here both the loading dismissal and the error toast run on the main looper after 200
            // ms.
            @Override
            public void onFailure() {
                // Called when the process fails
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        Toast.makeText(activity, activity.getString(R.string.error_rec_dat_compra), Toast.LENGTH_LONG).show();
                    }
                }, 200);
            }
        });

    }

    /**
     * Launch the purchase of the selected plan
     */
    private void buySelected() {
        // Cleared so that updates for this new flow are handled.
        purchasePending = false;
        // Plan 3 launches entry 2 of the product list; a null list or a missing entry throws here,
        // out to the pay button's catch.
        billingManager.launchPurchaseFlow((com.android.billingclient.api.ProductDetails) purchases.get(selectedPlan - 1), new BillingHelper.PurchaseUpdateCallback() {

            @Override
            public void onPurchasesUpdated(com.android.billingclient.api.BillingResult result, List purchases)
            {
                // Once an acknowledgement has succeeded, further updates are ignored.
                if( !purchasePending){
                    // The purchases parameter shadows the static field and holds the flow's
                    // results. On OK with a list, only its first purchase is acknowledged;
                    // USER_CANCELED does nothing, and any other case shows an error toast.
                    if (result.b() == BillingClient.BillingResponseCode.OK && purchases != null) {
                        Purchase gpa = (Purchase) purchases.get(0);

                        // Launch acknowledge
                        billingManager.acknowledgePurchase(gpa,new BillingHelper.PurchaseCallback() {

                            @Override
                            public void onResult(com.android.billingclient.api.BillingResult result) {
                                // Only an OK acknowledgement unlocks premium; other results leave
                                // the dialog open with no message.
                                if(result.b()==BillingClient.BillingResponseCode.OK) {
                                    Log.d("Sudoku Master", "Purchase is premium upgrade. Congratulating user.");
                                    purchasePending = true;

                                    // Close the popup and the game
                                    dialog.dismiss();
                                    // Starts MainActivity with "RecienComprado" set to true and
                                    // finishes the current activity.
                                    Intent intent = new Intent(activity, MainActivity.class);
                                    intent.putExtra("RecienComprado", true);
                                    activity.startActivity(intent);
                                    activity.finish();
                                }
                            }
                        });
                    } else if (result.b() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        // Handle an error caused by a user cancelling the purchase flow.
                    } else {
                        // Handle any other error codes.
                        Toast.makeText(activity, activity.getString(R.string.error_compra), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });






    }

    /**
     * Returns the height of the screen of the device
     *
     * @return the height of the screen
     */
    private int getScreenHeight() {
        // Reads fresh metrics on every call; the constructor calls these helpers several times.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Returns the width of the screen of the device
     *
     * @return the width of the screen
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Returns the diagonal of the device screen (in inches)
     *
     * @return the screen diagonal in inches
     */
    private double getScreenDiagonal() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Each side in inches is pixels over dots per inch, using float division because xdpi is a
        // float; the diagonal is their Pythagorean sum.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);

        return Math.sqrt(x + y);
    }

    /**
     * Display a loading dialog
     */
    private void showLoading() {
        // Creates a new loading dialog on each call; the field holds the latest one, which the
        // query callbacks dismiss.
        loadingDialog = new ProgressDialog(activity, R.style.Theme_AppCompat_Light_Dialog);
        loadingDialog.setTitle(activity.getString(R.string.cargando));
        loadingDialog.setMessage(activity.getString(R.string.cargando2));
        // Cancelable, so the user can close it before the query answers.
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }
}
