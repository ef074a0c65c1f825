/*
 * Holds the views of the scanner layout, which inflate looks up by id once, when the binding is
 * built. Screens then reach each view through a final field, and getRoot gives the inflated tree.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.budiyev.android.codescanner.CodeScannerView;

import zennoren.mk.troti.R;

/**
 * The view binding of layout activity_scanner.
 */
public final class ActivityScannerBinding {
    /**
     * The inflated layout's top view; every other field is looked up under it.
     */
    private final View rootView;
    public final CodeScannerView scannerView;
    public final ImageView image;
    public final TextView text1;
    public final TextView text2;
    public final TextView text3;
    public final EditText codeInput;
    public final TextView buttonLabel;
    public final View submitButton;
    public final View closeButton;
    public final View space;

    /**
     * findViewById returns null for an id the layout lacks, so a field can be null with no error
     * raised here.
     */
    private ActivityScannerBinding(View rootView) {
        this.rootView = rootView;
        scannerView = rootView.findViewById(R.id.scannerView);
        image = rootView.findViewById(R.id.image);
        text1 = rootView.findViewById(R.id.text1);
        text2 = rootView.findViewById(R.id.text2);
        text3 = rootView.findViewById(R.id.text3);
        codeInput = rootView.findViewById(R.id.codeInput);
        buttonLabel = rootView.findViewById(R.id.buttonLabel);
        submitButton = rootView.findViewById(R.id.submitButton);
        closeButton = rootView.findViewById(R.id.closeButton);
        space = rootView.findViewById(R.id.space);
    }

    public static ActivityScannerBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and attachToRoot false, so the root has no parent layout params
        // until it is added to a window or a view.
        return new ActivityScannerBinding(inflater.inflate(R.layout.activity_scanner, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
