package i2m.Dialog;

/**
 * Impostazioni hardware del Dasy4+ (DanasDataStructure.impostazioni); nessun file le legge ancora.
 */
public class HwDasy4 {

}
