/*
 * Mutable holder for one layer of a frame's effect description, filled through setters and read
 * back through getters. Every value is stored as the raw string it was given; nothing here parses
 * a status, value or opacity, checks it or converts it. MainEffect is a public field assigned
 * directly, while every other field goes through accessors. The simple effects carry a Status,
 * some with a Value. Curve pairs a Status with a DefaultFile, and each blend mode carries a
 * Status, an Opacity and a DefaultFile.
 */
package com.brivarix.camera.beans;

/**
 * One effect layer of a frame's effect JSON: the group (top-level key) it belongs to, its mask
 * file, and the Status/Value/Opacity/DefaultFile of each effect it names. Unset values stay null.
 */
public class BlendEffectBean {
    /**
     * Written directly by callers, not through accessors; it stays null until assigned.
     */
    public String MainEffect;

    /**
     * Every field starts null and keeps the last string it was set to, so a null from a getter
     * means that key was never set for this layer.
     */
    private String BlurStatus, BlurValue, PixelationStatus, PixelationValue, PosterizeStatus, PosterizeValue;
    /**
     * Sepia, Grayscale, Monochrome and Sketch carry only a Status, with no value or file; MaskName
     * stands alone, and CurveStatus pairs with CurveDefaultFile on the next line.
     */
    private String SepiaStatus, GrayscaleStatus, MonochromeStatus, SketchStatus, MaskName, CurveStatus;
    /**
     * From BlendDifference on, each blend mode has three fields, Status, Opacity and DefaultFile,
     * declared side by side in that order.
     */
    private String CurveDefaultFile, BlendDifferenceStatus, BlendDifferenceOpacity, BlendDifferenceDefaultFile;
    private String BlendColorBurnStatus, BlendColorBurnOpacity, BlendColorBurnDefaultFile, BlendDodgeStatus;
    private String BlendDodgeOpacity, BlendDodgeDefaultFile, BlendDarkenStatus, BlendDarkenOpacity, BlendDarkenDefaultFile;
    private String BlendDisolveStatus, BlendDisolveOpacity, BlendDisolveDefaultFile, BlendExclusionStatus;
    private String BlendExclusionOpacity, BlendExclusionDefaultFile, BlendHeardLightStatus, BlendHeardLightOpacity;
    private String BlendHeardLightDefaultFile, BlendLightenStatus, BlendLightenOpacity, BlendLightenDefaultFile;
    private String BlendAddStatus, BlendAddOpacity, BlendAddDefaultFile, BlendDivideStatus, BlendDivideOpacity;
    private String BlendDivideDefaultFile, BlendMultiplyStatus, BlendMultiplyOpacity, BlendMultiplyDefaultFile;
    private String BlendOverlayStatus, BlendOverlayOpacity, BlendOverlayDefaultFile, BlendScreenStatus;
    private String BlendScreenOpacity, BlendScreenDefaultFile, BlendAlphaStatus, BlendAlphaOpacity, BlendAlphaDefaultFile;
    private String BlendColorStatus, BlendColorOpacity, BlendColorDefaultFile, BlendHueStatus, BlendHueOpacity;
    private String BlendHueDefaultFile, BlendSaturationStatus, BlendSaturationOpacity, BlendSaturationDefaultFile;
    private String BlendLuminosityStatus, BlendLuminosityOpacity, BlendLuminosityDefaultFile, BlendLinearBurnStatus;
    private String BlendLinearBurnOpacity, BlendLinearBurnDefaultFile, BlendNormalStatus, BlendNormalOpacity;
    private String BlendNormalDefaultFile, BlendSoftLightStatus, BlendSoftLightOpacity, BlendSoftLightDefaultFile;
    private String BlendSubtractStatus, BlendSubtractOpacity, BlendSubtractDefaultFile;

    /**
     * Blur, Pixelation and Posterize each pair a Status with a Value; the Value is stored
     * unparsed, so a non-numeric string only fails where a reader converts it.
     */
    public String getBlurStatus() { return BlurStatus; }
    public void setBlurStatus(String value) { BlurStatus = value; }
    public String getBlurValue() { return BlurValue; }
    public void setBlurValue(String value) { BlurValue = value; }

    /**
     * Setters only overwrite: a second call replaces the first value with no merge or check, so if
     * the same key is parsed twice, the last one wins.
     */
    public String getPixelationStatus() { return PixelationStatus; }
    public void setPixelationStatus(String value) { PixelationStatus = value; }
    public String getPixelationValue() { return PixelationValue; }
    public void setPixelationValue(String value) { PixelationValue = value; }

    /**
     * Status and Value are set independently, so one can be present while the other is still null,
     * and readers must handle both cases.
     */
    public String getPosterizeStatus() { return PosterizeStatus; }
    public void setPosterizeStatus(String value) { PosterizeStatus = value; }
    public String getPosterizeValue() { return PosterizeValue; }
    public void setPosterizeValue(String value) { PosterizeValue = value; }

    /**
     * Sepia has a status only; there is no strength value stored for it.
     */
    public String getSepiaStatus() { return SepiaStatus; }
    public void setSepiaStatus(String value) { SepiaStatus = value; }

    /**
     * Grayscale, like Sepia, is a single status string.
     */
    public String getGrayscaleStatus() { return GrayscaleStatus; }
    public void setGrayscaleStatus(String value) { GrayscaleStatus = value; }

    public void setMonochromeStatus(String value) { MonochromeStatus = value; }

    /**
     * Sketch also carries only a status string.
     */
    public String getSketchStatus() { return SketchStatus; }
    public void setSketchStatus(String value) { SketchStatus = value; }

    /**
     * MaskName is the layer's mask file name; it has no status beside it, so a null here simply
     * means no mask was given.
     */
    public String getMaskName() { return MaskName; }
    public void setMaskName(String value) { MaskName = value; }

    public void setCurveStatus(String value) { CurveStatus = value; }
    public void setCurveDefaultFile(String value) { CurveDefaultFile = value; }

    /**
     * First blend trio: Status, Opacity and DefaultFile are separate strings, so each is read on
     * its own and any of them may be null while the others are set.
     */
    public String getBlendDifferenceStatus() { return BlendDifferenceStatus; }
    public void setBlendDifferenceStatus(String value) { BlendDifferenceStatus = value; }
    public String getBlendDifferenceOpacity() { return BlendDifferenceOpacity; }
    public void setBlendDifferenceOpacity(String value) { BlendDifferenceOpacity = value; }
    public String getBlendDifferenceDefaultFile() { return BlendDifferenceDefaultFile; }
    public void setBlendDifferenceDefaultFile(String value) { BlendDifferenceDefaultFile = value; }

    /**
     * Same trio pattern as Difference; passing null to a setter returns that field to its unset
     * state.
     */
    public String getBlendColorBurnStatus() { return BlendColorBurnStatus; }
    public void setBlendColorBurnStatus(String value) { BlendColorBurnStatus = value; }
    public String getBlendColorBurnOpacity() { return BlendColorBurnOpacity; }
    public void setBlendColorBurnOpacity(String value) { BlendColorBurnOpacity = value; }
    public String getBlendColorBurnDefaultFile() { return BlendColorBurnDefaultFile; }
    public void setBlendColorBurnDefaultFile(String value) { BlendColorBurnDefaultFile = value; }

    public String getBlendDodgeStatus() { return BlendDodgeStatus; }
    public void setBlendDodgeStatus(String value) { BlendDodgeStatus = value; }
    public String getBlendDodgeOpacity() { return BlendDodgeOpacity; }
    public void setBlendDodgeOpacity(String value) { BlendDodgeOpacity = value; }
    public String getBlendDodgeDefaultFile() { return BlendDodgeDefaultFile; }
    public void setBlendDodgeDefaultFile(String value) { BlendDodgeDefaultFile = value; }

    /**
     * The Opacity strings are kept exactly as given, including any spaces or percent signs, so
     * parsing rules belong to the reader.
     */
    public String getBlendDarkenStatus() { return BlendDarkenStatus; }
    public void setBlendDarkenStatus(String value) { BlendDarkenStatus = value; }
    public String getBlendDarkenOpacity() { return BlendDarkenOpacity; }
    public void setBlendDarkenOpacity(String value) { BlendDarkenOpacity = value; }
    public String getBlendDarkenDefaultFile() { return BlendDarkenDefaultFile; }
    public void setBlendDarkenDefaultFile(String value) { BlendDarkenDefaultFile = value; }

    public String getBlendDisolveStatus() { return BlendDisolveStatus; }
    public void setBlendDisolveStatus(String value) { BlendDisolveStatus = value; }
    public String getBlendDisolveOpacity() { return BlendDisolveOpacity; }
    public void setBlendDisolveOpacity(String value) { BlendDisolveOpacity = value; }
    public String getBlendDisolveDefaultFile() { return BlendDisolveDefaultFile; }
    public void setBlendDisolveDefaultFile(String value) { BlendDisolveDefaultFile = value; }

    public String getBlendExclusionStatus() { return BlendExclusionStatus; }
    public void setBlendExclusionStatus(String value) { BlendExclusionStatus = value; }
    public String getBlendExclusionOpacity() { return BlendExclusionOpacity; }
    public void setBlendExclusionOpacity(String value) { BlendExclusionOpacity = value; }
    public String getBlendExclusionDefaultFile() { return BlendExclusionDefaultFile; }
    public void setBlendExclusionDefaultFile(String value) { BlendExclusionDefaultFile = value; }

    public String getBlendHeardLightStatus() { return BlendHeardLightStatus; }
    public void setBlendHeardLightStatus(String value) { BlendHeardLightStatus = value; }
    public String getBlendHeardLightOpacity() { return BlendHeardLightOpacity; }
    public void setBlendHeardLightOpacity(String value) { BlendHeardLightOpacity = value; }
    public String getBlendHeardLightDefaultFile() { return BlendHeardLightDefaultFile; }
    public void setBlendHeardLightDefaultFile(String value) { BlendHeardLightDefaultFile = value; }

    public String getBlendLightenStatus() { return BlendLightenStatus; }
    public void setBlendLightenStatus(String value) { BlendLightenStatus = value; }
    public String getBlendLightenOpacity() { return BlendLightenOpacity; }
    public void setBlendLightenOpacity(String value) { BlendLightenOpacity = value; }
    public String getBlendLightenDefaultFile() { return BlendLightenDefaultFile; }
    public void setBlendLightenDefaultFile(String value) { BlendLightenDefaultFile = value; }

    public String getBlendAddStatus() { return BlendAddStatus; }
    public void setBlendAddStatus(String value) { BlendAddStatus = value; }
    public String getBlendAddOpacity() { return BlendAddOpacity; }
    public void setBlendAddOpacity(String value) { BlendAddOpacity = value; }
    public String getBlendAddDefaultFile() { return BlendAddDefaultFile; }
    public void setBlendAddDefaultFile(String value) { BlendAddDefaultFile = value; }

    public String getBlendDivideStatus() { return BlendDivideStatus; }
    public void setBlendDivideStatus(String value) { BlendDivideStatus = value; }
    public String getBlendDivideOpacity() { return BlendDivideOpacity; }
    public void setBlendDivideOpacity(String value) { BlendDivideOpacity = value; }
    public String getBlendDivideDefaultFile() { return BlendDivideDefaultFile; }
    public void setBlendDivideDefaultFile(String value) { BlendDivideDefaultFile = value; }

    public String getBlendMultiplyStatus() { return BlendMultiplyStatus; }
    public void setBlendMultiplyStatus(String value) { BlendMultiplyStatus = value; }
    public String getBlendMultiplyOpacity() { return BlendMultiplyOpacity; }
    public void setBlendMultiplyOpacity(String value) { BlendMultiplyOpacity = value; }
    public String getBlendMultiplyDefaultFile() { return BlendMultiplyDefaultFile; }
    public void setBlendMultiplyDefaultFile(String value) { BlendMultiplyDefaultFile = value; }

    public String getBlendOverlayStatus() { return BlendOverlayStatus; }
    public void setBlendOverlayStatus(String value) { BlendOverlayStatus = value; }
    public String getBlendOverlayOpacity() { return BlendOverlayOpacity; }
    public void setBlendOverlayOpacity(String value) { BlendOverlayOpacity = value; }
    public String getBlendOverlayDefaultFile() { return BlendOverlayDefaultFile; }
    public void setBlendOverlayDefaultFile(String value) { BlendOverlayDefaultFile = value; }

    public String getBlendScreenStatus() { return BlendScreenStatus; }
    public void setBlendScreenStatus(String value) { BlendScreenStatus = value; }
    public String getBlendScreenOpacity() { return BlendScreenOpacity; }
    public void setBlendScreenOpacity(String value) { BlendScreenOpacity = value; }
    public String getBlendScreenDefaultFile() { return BlendScreenDefaultFile; }
    public void setBlendScreenDefaultFile(String value) { BlendScreenDefaultFile = value; }

    public void setBlendAlphaStatus(String value) { BlendAlphaStatus = value; }
    public void setBlendAlphaOpacity(String value) { BlendAlphaOpacity = value; }
    public void setBlendAlphaDefaultFile(String value) { BlendAlphaDefaultFile = value; }

    /**
     * The Color, Hue, Saturation and Luminosity trios follow the same Status, Opacity, DefaultFile
     * layout as the blend modes above.
     */
    public String getBlendColorStatus() { return BlendColorStatus; }
    public void setBlendColorStatus(String value) { BlendColorStatus = value; }
    public String getBlendColorOpacity() { return BlendColorOpacity; }
    public void setBlendColorOpacity(String value) { BlendColorOpacity = value; }
    public String getBlendColorDefaultFile() { return BlendColorDefaultFile; }
    public void setBlendColorDefaultFile(String value) { BlendColorDefaultFile = value; }

    public String getBlendHueStatus() { return BlendHueStatus; }
    public void setBlendHueStatus(String value) { BlendHueStatus = value; }
    public String getBlendHueOpacity() { return BlendHueOpacity; }
    public void setBlendHueOpacity(String value) { BlendHueOpacity = value; }
    public String getBlendHueDefaultFile() { return BlendHueDefaultFile; }
    public void setBlendHueDefaultFile(String value) { BlendHueDefaultFile = value; }

    public String getBlendSaturationStatus() { return BlendSaturationStatus; }
    public void setBlendSaturationStatus(String value) { BlendSaturationStatus = value; }
    public String getBlendSaturationOpacity() { return BlendSaturationOpacity; }
    public void setBlendSaturationOpacity(String value) { BlendSaturationOpacity = value; }
    public String getBlendSaturationDefaultFile() { return BlendSaturationDefaultFile; }
    public void setBlendSaturationDefaultFile(String value) { BlendSaturationDefaultFile = value; }

    public String getBlendLuminosityStatus() { return BlendLuminosityStatus; }
    public void setBlendLuminosityStatus(String value) { BlendLuminosityStatus = value; }
    public String getBlendLuminosityOpacity() { return BlendLuminosityOpacity; }
    public void setBlendLuminosityOpacity(String value) { BlendLuminosityOpacity = value; }
    public String getBlendLuminosityDefaultFile() { return BlendLuminosityDefaultFile; }
    public void setBlendLuminosityDefaultFile(String value) { BlendLuminosityDefaultFile = value; }

    public String getBlendLinearBurnStatus() { return BlendLinearBurnStatus; }
    public void setBlendLinearBurnStatus(String value) { BlendLinearBurnStatus = value; }
    public String getBlendLinearBurnOpacity() { return BlendLinearBurnOpacity; }
    public void setBlendLinearBurnOpacity(String value) { BlendLinearBurnOpacity = value; }
    public String getBlendLinearBurnDefaultFile() { return BlendLinearBurnDefaultFile; }
    public void setBlendLinearBurnDefaultFile(String value) { BlendLinearBurnDefaultFile = value; }

    public String getBlendNormalStatus() { return BlendNormalStatus; }
    public void setBlendNormalStatus(String value) { BlendNormalStatus = value; }
    public void setBlendNormalOpacity(String value) { BlendNormalOpacity = value; }
    public String getBlendNormalDefaultFile() { return BlendNormalDefaultFile; }
    public void setBlendNormalDefaultFile(String value) { BlendNormalDefaultFile = value; }

    public String getBlendSoftLightStatus() { return BlendSoftLightStatus; }
    public void setBlendSoftLightStatus(String value) { BlendSoftLightStatus = value; }
    public String getBlendSoftLightOpacity() { return BlendSoftLightOpacity; }
    public void setBlendSoftLightOpacity(String value) { BlendSoftLightOpacity = value; }
    public String getBlendSoftLightDefaultFile() { return BlendSoftLightDefaultFile; }
    public void setBlendSoftLightDefaultFile(String value) { BlendSoftLightDefaultFile = value; }

    /**
     * Subtract ends the list; a new blend mode needs its own trio of fields and accessors in this
     * pattern, since nothing else in the class enumerates them.
     */
    public String getBlendSubtractStatus() { return BlendSubtractStatus; }
    public void setBlendSubtractStatus(String value) { BlendSubtractStatus = value; }
    public String getBlendSubtractOpacity() { return BlendSubtractOpacity; }
    public void setBlendSubtractOpacity(String value) { BlendSubtractOpacity = value; }
    public String getBlendSubtractDefaultFile() { return BlendSubtractDefaultFile; }
    public void setBlendSubtractDefaultFile(String value) { BlendSubtractDefaultFile = value; }
}
