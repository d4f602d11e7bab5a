/*
 * Base for an ad template that fills a layout with an ad's title, description, call-to-action,
 * advertiser, icon and media, then registers the clickable views. The factory a(ad, context,
 * style) picks subclass b for the 300x250 size and c for any other size. Subclasses supply the
 * layout, spacing and animation values, and d() is called from the constructor. Image loading
 * caches its bitmap in i and tries a local cache file before the network. After h() releases the
 * views and context, the view methods return early.
 */
package sg.bigo.ads.ac;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.ads.R;
import sg.bigo.ads.an.p;
import sg.bigo.ads.an.q;
import sg.bigo.ads.api.AdOptionsView;
import sg.bigo.ads.api.MediaView;
import sg.bigo.ads.api.core.i;
import sg.bigo.ads.bg.d;
import sg.bigo.ads.bi.e;
import sg.bigo.ads.bi.f;
import sg.bigo.ads.bi.g;
import sg.bigo.ads.common.utils.r;
import sg.bigo.ads.common.utils.v;

public abstract class a_2 {

    public static final q f_2 = new q(320, 50);

    /**
     * The only size the factory matches to choose subclass b.
     */
    public static final q g = new q(300, 250);

    /**
     * The ad whose content and images this template shows.
     */
    protected final sg.bigo.ads.y.b a;

    protected Context c;

    /**
     * Root ad view; it is null after h(), and every view method checks it first.
     */
    protected FrameLayout b_3;

    protected MediaView d_3;

    a_3 h;

    /**
     * Cache for the tinted base image built by g().
     */
    protected Bitmap e_2;

    /**
     * Last ad image loaded from cache or network, reused when bSetImage is true.
     */
    private Bitmap i;

    /**
     * d() runs here, before subclass field initializers, so it must not rely on them.
     */
    protected a_2(sg.bigo.ads.y.b ad, Context context) {
        super();
        this.a = ad;
        this.c = context;
        d();
    }

    public static a_2 a(sg.bigo.ads.y.b ad, Context context, i.b templateStyle) {
        // A null style becomes size 0x0 before the comparison with g.
        int w = templateStyle != null ? templateStyle.a() : 0;
        int h = templateStyle != null ? templateStyle.b() : 0;
        q receivedSize = new q(w, h);
        // Only a size equal to g yields b; every other size, including 0x0, yields c.
        if (g.equals(receivedSize)) {
            return new b(ad, context);
        } else {
            return new c(ad, context);
        }
    }

    public abstract int a();

    public abstract void d();

    public final void a(int action) {
        b(action);
    }

    public final void a(View view, boolean shakey) {
        if (b_3 != null && view != null) {
            sg.bigo.ads.ab.a_2.a(b_3, view, shakey);
        }
    }

    /**
     * Delivers the ad image, from memory, the local cache file or the network.
     */
    public final synchronized void a(final ValueCallback<Bitmap> callback, boolean bSetImage) {
        // With bSetImage true, a cached bitmap is returned at once; otherwise the image goes
        // straight to the network loader and skips the local file.
        if (bSetImage && i != null) {
            callback.onReceiveValue(i);
            return;
        }
        final sg.bigo.ads.cm.a_2 target = a.f();
        if (bSetImage) {
            a(target, callback);
            return;
        }
        // Without bSetImage, the code first looks for a locally cached file for the image; an
        // empty path falls back to the network.
        String path = p.b(a.b_3.e, target.aO());
        if (r.a((CharSequence) path)) {
            a(target, callback);
            return;
        }
        final String finalPath = Uri.parse(path).getPath();

        // A failed decode (null bitmap) falls back to the network loader, while a successful one
        // is cached in i.
        d.a(3, new Runnable() {
            @Override
            public final void run() {
                Bitmap bitmap = sg.bigo.ads.common.utils.e.a(
                        Uri.parse(finalPath).getPath(), a_2.this.a.b_3.e);
                if (bitmap != null) {
                    a_2.this.i = bitmap;
                    callback.onReceiveValue(bitmap);
                    return;
                }
                a_2.this.a(target, callback);
            }
        });
    }

    public final void a(final ImageView imageView, final int action) {
        if (b_3 == null) {
            return;
        }
        final View contentView = sg.bigo.ads.common.utils.a_2.a(c, a(), b_3, true);
        d.b(new Runnable() {
            @Override
            public final void run() {
                if (contentView == null) {
                    return;
                }
                // set ad clickable views like title, desc and cta button
                List<View> list = new ArrayList<View>();
                // Each text view that is found gets a numeric tag and joins the list passed to
                // registerViewForInteraction; views that are missing are skipped.
                TextView titleView = contentView.findViewById(R.id.inter_title);
                if (titleView != null) {
                    titleView.setTag(2);
                    String title = a_2.this.a.getTitle();
                    a(titleView, title, "");
                    list.add(titleView);
                }
                TextView descView = contentView.findViewById(R.id.inter_description);
                if (descView != null) {
                    descView.setTag(6);
                    String desc = a_2.this.a.getDescription();
                    a(descView, desc, "");
                    list.add(descView);
                }
                TextView ctaBtn = contentView.findViewById(R.id.inter_btn_cta);
                if (ctaBtn != null) {
                    ctaBtn.setTag(7);
                    String cta = a_2.this.a.getCallToAction();
                    a(ctaBtn, cta, "");
                    list.add(ctaBtn);
                }
                TextView txtAdvertiser = contentView.findViewById(R.id.inter_advertiser);
                if (txtAdvertiser != null) {
                    String advertiser = a_2.this.a.getAdvertiser();
                    // An empty advertiser hides the label instead of leaving blank text.
                    if (!r.a((CharSequence) advertiser)) {
                        txtAdvertiser.setText(advertiser);
                    } else {
                        txtAdvertiser.setVisibility(View.GONE);
                    }
                }
                if (imageView != null) {
                    try {
                        // The right margin comes from the subclass spacing b(); params that are
                        // not margin-based throw ClassCastException, which is swallowed.
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                        if (marginLayoutParams != null) {
                            int sepe = b();
                            marginLayoutParams.rightMargin = sepe;
                        }
                        imageView.setLayoutParams(marginLayoutParams);
                    } catch (Exception e) {
                        // do nothing
                    }
                    v.a(imageView, (ViewGroup) contentView.findViewById(R.id.inter_rounded_icon_layout), null, -1);
                }
                AdOptionsView adOptionsView = contentView.findViewById(R.id.inter_options);
                if (d_3 != null) {
                    v.a(d_3, (ViewGroup) contentView.findViewById(R.id.inter_media_layout), null, -1);
                }

                // The action is stored on the ad before the views are registered.
                a_2.this.a.H = action;
                a_2.this.a.registerViewForInteraction(b_3, d_3, imageView, adOptionsView, list);
            }
        });

    }

    /**
     * Acts on the media view, and does nothing when the root view or the media view is null.
     */
    public final void a(boolean shakey) {
        a(d_3, shakey);
    }


    /**
     * Get the spacing
     */
    public abstract int b();

    /**
     * Network fallback: an empty image URL or a load error reports null to the callback, and
     * success caches the bitmap in i.
     */
    private synchronized void a(final sg.bigo.ads.cm.a_2 target, final ValueCallback<Bitmap> callback) {
        final String imgPath = target.aU();
        if (r.a((CharSequence) imgPath)) {
            callback.onReceiveValue(null);
        } else {
            e.a(a.b_3.e, imgPath, target.am(), new g() {
                @Override
                public final void a(int code, String msg, f imgLoader) {
                    callback.onReceiveValue(null);
                }

                @Override
                public final void a(Bitmap bitmap, f imgLoader) {
                    a_2.this.i = bitmap;
                    callback.onReceiveValue(bitmap);
                }
            });
        }
    }

    /**
     * Posts a task for the CTA button to the main looper. Then, for action 1 or 2, it calls the
     * root-view helper with 2000 ms, passing the subclass's c() values for action 2; any other
     * action gets only the button task.
     */
    protected void b(int action) {
        if (b_3 != null) {
            Button ctaButton = b_3.findViewById(R.id.inter_btn_cta);
            if (ctaButton != null) {
                new Handler(Looper.getMainLooper()).post(new sg.bigo.ads.ab.a_2$1(ctaButton));
            }
        }
        switch (action) {
            case 1:
                sg.bigo.ads.ab.a_2.a(b_3, 2000L, 6);
                break;
            case 2:
                sg.bigo.ads.ab.a_2.a(b_3, 2000L, 3, c());
                break;
            default:
                break;
        }
    }

    public abstract int[] c();

    public abstract int i();

    public abstract int j();

    /**
     * Get ad View
     */
    public final View e() {
        return b_3;
    }

    /**
     * Stop the click guide effect
     */
    public final void f() {
        if (b_3 != null) {
            // Clears any running animation on the guide container before passing it to v.b.
            View guideContainer = b_3.findViewById(R.id.inter_banner_click_guide_contain);
            if (guideContainer != null) {
                guideContainer.clearAnimation();
                v.b(guideContainer);
            }
        }
    }

    /**
     * Tints the default base image with the ad's theme color
     */
    protected final Bitmap g() {
        // The bitmap is computed once and cached in e_2, so later calls return the same bitmap.
        if (e_2 != null) {
            return e_2;
        }
        BitmapDrawable drawable = (BitmapDrawable) sg.bigo.ads.common.utils.a_2.a(c, R.drawable.bigo_ad_default_base_image);
        if (drawable == null) {
            return null;
        }
        Bitmap baseBitmap = drawable.getBitmap();
        // A zero-sized or missing base bitmap returns null rather than drawing on an empty canvas.
        if (baseBitmap != null && baseBitmap.getHeight() > 0 && baseBitmap.getWidth() > 0) {
            int width = baseBitmap.getWidth();
            int height = baseBitmap.getHeight();
            Bitmap bitmap = sg.bigo.ads.common.utils.e.a(width, height, baseBitmap.getConfig());
            if (bitmap == null) {
                return null;
            }
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(baseBitmap, 0, 0, null);
            Paint style = new Paint();
            float[] bgHsv = new float[3];
            // When K() is true, the ad's color N is ignored and the default color applies.
            Integer intThemeColor = this.a.K() == true ? null : this.a.N;
            int themeColor = intThemeColor == null ? r.b("#009dff", Color.BLUE) : intThemeColor.intValue();
            int red = Color.red(themeColor);
            int green = Color.green(themeColor);
            int blue = Color.blue(themeColor);
            Color.colorToHSV(Color.argb(255, red, green, blue), bgHsv);
            // Saturation and value are set far above HSV's 0..1 range, and HSVToColor pins them to
            // 1. For example, #009dff has a hue of about 203 degrees, which is kept while it
            // becomes fully saturated and bright.
            bgHsv[1] = 100.0f;
            bgHsv[2] = 100.0f;
            int hsvColor = Color.HSVToColor(bgHsv);
            style.setColor(hsvColor);
            style.setStyle(Paint.Style.FILL);
            // MULTIPLY scales each base pixel channel-wise by the color, tinting the base image.
            style.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            canvas.drawRect(0, 0, width, height, style);
            e_2 = bitmap;
            return bitmap;
        } else {
            return null;
        }

    }

    /**
     * recycle view
     */
    public final void h() {
        // Releases the views and drops the context; later view methods return early because b_3 is
        // null.
        if (b_3 != null) {
            v.b(b_3);
            b_3 = null;
        }

        if (d_3 != null) {
            v.b(d_3);
            d_3.c();
            d_3 = null;
        }
        c = null;
    }

    /**
     * Set the text to textView, or use the first string with text
     */
    protected static void a(TextView textView, String text, String fallback) {
        // If both text and fallback are empty, the view keeps its current text.
        if (textView == null) {
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        } else if (!TextUtils.isEmpty(fallback)) {
            textView.setText(fallback);
        }
    }

    final class a_3 extends ImageView {

        public a_3(Context context) {
            super(context);
        }

        @Override
        protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes exactly the sizes offered by the parent's specs and ignores the drawable's own
            // size.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        }
    }

}
