/*
 * Builds a ProductInfoViewConfiguration from JSON with three sections: the CTA button, the link
 * button and the product card. The public parse takes each section with optJSONObject and hands it
 * to a private parser. Each private parser returns a default-constructed configuration when its
 * object is null, so only a null root gives null. The product-card parser splits further into
 * price, CTA-style, icon and label parsers, and parseNameLabel serves the name, price and
 * original-price labels. Font info in every section goes to FontInfoJsonParser, and the raw
 * CTA-text and theme strings become enums at the end.
 */
package app.adconfig.json;

import org.json.JSONObject;

import model.enums.CtaTextType;
import model.enums.ProductCardTextType;
import model.enums.ShoppingThemeType;

public final class ProductCardJsonParser {
    
    public static final ProductCardJsonParser INSTANCE = new ProductCardJsonParser();
    
    private ProductCardJsonParser() {}
    
    /**
     * Reads the call-to-action button: text type, colors, font size and font info.
     */
    private final ProductInfoViewConfiguration.CtaButtonConfiguration parseCtaButton(JSONObject jsonObj) {
        if (jsonObj == null) {
            return new ProductInfoViewConfiguration.CtaButtonConfiguration();
        }
        
        String textRaw = jsonObj.has("text") ? jsonObj.optString("text") : null;
        String backgroundColor = jsonObj.has("backgroundColor") ? jsonObj.optString("backgroundColor") : null;
        
        String textColor = jsonObj.has("textColor") ? jsonObj.optString("textColor") : null;
        
        Integer fontSize = null;
        // fontSize stays null when absent; a non-numeric value becomes 0.
        if (jsonObj.has("fontSize")) {
            fontSize = jsonObj.optInt("fontSize");
        }
        
        JSONObject fontjson = jsonObj.optJSONObject("androidFontInfo");
        FontInfoModel fontInfo = FontInfoJsonParser.INSTANCE.parse(fontjson);
        
        CtaTextType text;
        
        // There is no blank check here, so fromRawValue receives textRaw even when it is null or
        // empty.
        text = CtaTextType.Companion.fromRawValue(textRaw);
        
        return new ProductInfoViewConfiguration.CtaButtonConfiguration(text, backgroundColor, textColor, fontSize, fontInfo);
    }
    
    /**
     * Only isHidden is read; an absent key leaves it null.
     */
    private final ProductInfoViewConfiguration.LinkButtonConfiguration parseLinkButton(JSONObject jsonObj) {
        if (jsonObj == null) {
            return new ProductInfoViewConfiguration.LinkButtonConfiguration();
        }
        
        Boolean isHidden = null;
        if (jsonObj.has("isHidden")) {
            isHidden = jsonObj.optBoolean("isHidden");
        }
        
        return new ProductInfoViewConfiguration.LinkButtonConfiguration(isHidden);
    }
    
    /**
     * Styles the CTA inside the product card: text color, font size and font info, with no text
     * type or background.
     */
    private final ProductInfoViewConfiguration.ProductCardCTAButtonStyle parseCtaButtonStyle(JSONObject jsonObj) {
        if (jsonObj == null) {
            return new ProductInfoViewConfiguration.ProductCardCTAButtonStyle();
        }
        
        String textColor = jsonObj.has("textColor") ? jsonObj.optString("textColor") : null;
        
        Integer fontSize = null;
        if (jsonObj.has("fontSize")) {
            fontSize = jsonObj.optInt("fontSize");
        }
        
        JSONObject fontjson = jsonObj.optJSONObject("androidFontInfo");
        FontInfoModel fontInfo = FontInfoJsonParser.INSTANCE.parse(fontjson);
        
        return new ProductInfoViewConfiguration.ProductCardCTAButtonStyle(textColor, fontSize, fontInfo);
    }
    
    /**
     * Reads the product card body. The nested price, CTA-style, icon and name-label objects are
     * each parsed even when absent, which gives default sub-configurations.
     */
    private final ProductInfoViewConfiguration.ProductCardConfiguration parseProductCardBody(JSONObject jsonObj) {
        if (jsonObj == null) {
            return new ProductInfoViewConfiguration.ProductCardConfiguration();
        }
        
        String ctaTextRaw = jsonObj.has("ctaButtonText") ? jsonObj.optString("ctaButtonText") : null;
        String themeRaw = jsonObj.has("theme") ? jsonObj.optString("theme") : null;
        
        Double cornerRadius = null;
        // cornerRadius, width and height are Doubles: an absent key leaves them null, and a
        // non-numeric value gives NaN.
        if (jsonObj.has("cornerRadius")) {
            cornerRadius = jsonObj.optDouble("cornerRadius");
        }
        
        // Passing optJSONObject's result straight through means a missing priceConfiguration still
        // yields a default price configuration, never null.
        ProductInfoViewConfiguration.ProductCardPriceConfiguration priceConfiguration = parsePriceConfiguration(jsonObj.optJSONObject("priceConfiguration"));
        
        Boolean isCtaHidden = null;
        if (jsonObj.has("isCtaButtonHidden")) {
            // isCtaButtonHidden is null when absent and false for an explicit JSON null or a
            // non-boolean value.
            isCtaHidden = jsonObj.optBoolean("isCtaButtonHidden");
        }
        
        ProductInfoViewConfiguration.ProductCardCTAButtonStyle ctaButtonStyle = parseCtaButtonStyle(jsonObj.optJSONObject("ctaButtonStyle"));
        
        Double width = null;
        if (jsonObj.has("width")) {
            width = jsonObj.optDouble("width");
        }
        
        Double height = null;
        if (jsonObj.has("height")) {
            height = jsonObj.optDouble("height");
        }
        
        String backgroundColor = jsonObj.has("backgroundColor") ? jsonObj.optString("backgroundColor") : null;
        
        // The icon and name-label sub-parsers follow the same rule: an absent object gives
        // defaults.
        ProductInfoViewConfiguration.ProductCardIconConfiguration iconConfiguration = parseIconConfiguration(jsonObj.optJSONObject("iconConfiguration"));
        
        ProductInfoViewConfiguration.ProductCardLabelConfiguration nameLabel = parseNameLabel(jsonObj.optJSONObject("nameLabel"));
        
        ProductCardTextType ctaText;
        
        // As in parseCtaButton, ctaButtonText and theme reach fromRawValue even when null or
        // blank.
        ctaText = ProductCardTextType.Companion.fromRawValue(ctaTextRaw);
        
        ShoppingThemeType theme;
        
        theme = ShoppingThemeType.Companion.fromRawValue(themeRaw);
        
        return new ProductInfoViewConfiguration.ProductCardConfiguration(ctaText, theme, cornerRadius,
                priceConfiguration, isCtaHidden, ctaButtonStyle, width, height, backgroundColor, iconConfiguration, nameLabel);
    }
    
    /**
     * Only the icon corner radius is read; it stays null when absent and becomes NaN when not
     * numeric.
     */
    private final ProductInfoViewConfiguration.ProductCardIconConfiguration parseIconConfiguration(JSONObject jsonObj) {
        if (jsonObj == null) {
            return new ProductInfoViewConfiguration.ProductCardIconConfiguration();
        }
        
        Double cornerRadius = null;
        if (jsonObj.has("cornerRadius")) {
            cornerRadius = jsonObj.optDouble("cornerRadius");
        }
        
        return new ProductInfoViewConfiguration.ProductCardIconConfiguration(cornerRadius);
    }
    
    /**
     * One label parser serves the name label and, through parsePriceConfiguration, both price
     * labels, so each accepts textColor, fontSize, numberOfLines and androidFontInfo.
     */
    private final ProductInfoViewConfiguration.ProductCardLabelConfiguration parseNameLabel(JSONObject jsonObj) {
        if (jsonObj == null) {
            return new ProductInfoViewConfiguration.ProductCardLabelConfiguration();
        }
        
        String textColor = jsonObj.has("textColor") ? jsonObj.optString("textColor") : null;
        
        Integer fontSize = null;
        if (jsonObj.has("fontSize")) {
            fontSize = jsonObj.optInt("fontSize");
        }
        
        JSONObject fontjson = jsonObj.optJSONObject("androidFontInfo");
        FontInfoModel fontInfo = FontInfoJsonParser.INSTANCE.parse(fontjson);
        
        Integer numberOfLines = null;
        if (jsonObj.has("numberOfLines")) {
            numberOfLines = jsonObj.optInt("numberOfLines");
        }
        
        return new ProductInfoViewConfiguration.ProductCardLabelConfiguration(textColor, fontSize, numberOfLines, fontInfo);
    }
    
    /**
     * Reads the price block: a visibility flag, an ordering flag and two labels.
     */
    private final ProductInfoViewConfiguration.ProductCardPriceConfiguration parsePriceConfiguration(JSONObject jsonObj) {
        if (jsonObj == null) {
            return new ProductInfoViewConfiguration.ProductCardPriceConfiguration();
        }
        
        Boolean isHidden = null;
        if (jsonObj.has("isHidden")) {
            isHidden = jsonObj.optBoolean("isHidden");
        }
        
        Boolean isPriceFirst = null;
        // isPriceFirst, like isHidden, is null when absent and false for JSON null or a
        // non-boolean value.
        if (jsonObj.has("isPriceFirst")) {
            isPriceFirst = jsonObj.optBoolean("isPriceFirst");
        }
        
        // A missing priceLabel or originalPriceLabel still gives a default label configuration.
        ProductInfoViewConfiguration.ProductCardLabelConfiguration priceLabel = parseNameLabel(jsonObj.optJSONObject("priceLabel"));
        ProductInfoViewConfiguration.ProductCardLabelConfiguration originalPriceLabel = parseNameLabel(jsonObj.optJSONObject("originalPriceLabel"));
        
        return new ProductInfoViewConfiguration.ProductCardPriceConfiguration(isHidden, isPriceFirst, priceLabel, originalPriceLabel);
    }
    
    public final ProductInfoViewConfiguration parse(JSONObject jsonObj) {
        if (jsonObj == null) return null;
        
        // A section key that is missing or not an object gives null from optJSONObject, and each
        // section parser turns that into its default configuration.
        ProductInfoViewConfiguration.CtaButtonConfiguration ctaButto = parseCtaButton(jsonObj.optJSONObject("ctaButton"));
        ProductInfoViewConfiguration.LinkButtonConfiguration linkButto = parseLinkButton(jsonObj.optJSONObject("linkButton"));
        ProductInfoViewConfiguration.ProductCardConfiguration producCard = parseProductCardBody(jsonObj.optJSONObject("productCard"));
        
        return new ProductInfoViewConfiguration(ctaButto, linkButto, producCard);
    }
}
