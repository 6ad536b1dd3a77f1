package i2m.onLine;
import i2m.Language;
import java.awt.event.ActionListener;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.event.ChangeListener;

/**
 * Settings dialog that also handles its own action and change events; caricaSettaggio fills its
 * channel, alarm and gear fields from a fixed table keyed by model number.
 */
public class ChromeSettingsDialog extends JDialog implements ActionListener, ChangeListener
{
    /**
     * Six gear fields, from first to sixth, written only by models 23 to 28 and 30 to 35 in
     * caricaSettaggio.
     */
    JFormattedTextField primaTF, secondaTF, terzaTF, quartaTF, quintaTF, sestaTF;
    String[] nomeCanali;
    /**
     * Boxed Float arrays, so any slot not yet set holds null, not 0, and unboxing it throws.
     */
    Float[] valoriMinimiCanali, valoriMassimiCanali;
    int pignone1, pignone2, corona1, corona2, circonferenza1, impulsi1, impulsiRpm;
    /**
     * Alarm settings in parallel arrays that share an index. Only slots 20 and 21 are written
     * here, with direction codes 1 or 2 next to a threshold in sogliaAllarme.
     */
    int[] indiceVersoAllarme;
    float[] sogliaAllarme;

    // Loads the default channel ranges, alarm thresholds and gear data for the given model
    public void caricaSettaggio(int moto)
    {
        switch(moto)
        {
            case 14:
            case 22:    valoriMinimiCanali[0]=0.0f;
                        valoriMassimiCanali[0]=804.0f;
                        nomeCanali[0]="TPS";
                        valoriMinimiCanali[7]=0.0f;
                        valoriMassimiCanali[7]=14614.0f;
                        nomeCanali[7]="TC";
                        indiceVersoAllarme[20]=1;
                        indiceVersoAllarme[21]=1;
                        sogliaAllarme[20]=412.0f;
                        sogliaAllarme[21]=372.0f;
                        break;
            case 47:
            // Models 21 and 47 range TPS and RealTPS on channels 0 and 6 over the same span, with
            // negative minimums that other cases don't use.
            case 21:    valoriMinimiCanali[0]=-18.74f;
                        valoriMassimiCanali[0]=118.2f;
                        nomeCanali[0]="TPS";
                        valoriMinimiCanali[6]=-18.74f;
                        valoriMassimiCanali[6]=118.2f;
                        nomeCanali[6]="RealTPS";
                        valoriMinimiCanali[7]=0.0f;
                        valoriMassimiCanali[7]=1023.0f;
                        nomeCanali[7]="TC WHEELIE";
                        indiceVersoAllarme[20]=1;
                        indiceVersoAllarme[21]=1;
                        sogliaAllarme[20]=412.0f;
                        sogliaAllarme[21]=372.0f;
                        break;
            case 17:
            case 18:    valoriMinimiCanali[0]=0.0f;
                        valoriMassimiCanali[0]=512.0f;
                        nomeCanali[0]="TPS";
                        indiceVersoAllarme[20]=1;
                        sogliaAllarme[20]=112.0f;
                        indiceVersoAllarme[21]=2;
                        sogliaAllarme[21]=16.0f;
                        break;
            case 40:
                        valoriMinimiCanali[0]=0.0f;
                        valoriMassimiCanali[0]=401.0f;
                        nomeCanali[0]="TPS";
                        indiceVersoAllarme[20]=1;
                        sogliaAllarme[20]=400.0f;
                        indiceVersoAllarme[21]=1;
                        sogliaAllarme[21]=400.0f;
                        break;
            case 44:
            case 45:    valoriMinimiCanali[0]=0.0f;
                        valoriMassimiCanali[0]=147.0f;
                        nomeCanali[0]="TPS";
                        valoriMinimiCanali[6]=0.0f;
                        valoriMassimiCanali[6]=147.0f;
                        nomeCanali[6]="APS";
                        valoriMinimiCanali[7]=0.0f;
                        valoriMassimiCanali[7]=1023.0f;
                        nomeCanali[7]="TC";
                        // Each case here sets both gear pairs to 1, so their ratio is 1 and
                        // neither pair changes a derived speed. Cases that write only pignone1 and
                        // corona1 leave the second pair as it was.
                        pignone1=1;
                        corona1=1;
                        indiceVersoAllarme[20]=1;
                        indiceVersoAllarme[21]=1;
                        sogliaAllarme[20]=430.0f;
                        sogliaAllarme[21]=372.0f;
                        pignone2=1;
                        corona2=1;
                        break;
            case 38:
            case 39:    valoriMinimiCanali[0]=0.0f;
                        valoriMassimiCanali[0]=512.0f;
                        nomeCanali[0]="TPS";
                        valoriMinimiCanali[7]=0.0f;
                        valoriMassimiCanali[7]=512.0f;
                        nomeCanali[7]="TC";
                        indiceVersoAllarme[20]=2;
                        sogliaAllarme[20]=512.0f;
                        indiceVersoAllarme[21]=2;
                        sogliaAllarme[21]=512.0f;
                        break;
            case 19:
            case 15:
            case 20:
            case 16:    valoriMinimiCanali[0]=0.0f;
                        valoriMassimiCanali[0]=400.0f;
                        nomeCanali[0]="TPS";
                        valoriMinimiCanali[7]=0.0f;
                        valoriMassimiCanali[7]=100.0f;
                        nomeCanali[7]="DtcTOT";
                        // Models 15, 16 and 19 also get channel 6 as DtcSPN. Model 20 skips it and
                        // keeps whatever channel 6 held before.
                        if (moto!=20)
                        {
                            valoriMinimiCanali[6]=0.0f;
                            valoriMassimiCanali[6]=100.0f;
                            nomeCanali[6]="DtcSPN";
                        }
                        // Only model 19 names channels 1 and 2, through Language.string, so the
                        // names follow the current language. Models 15, 16 and 20 leave those
                        // channels untouched.
                        if (moto==19)
                        {
                            valoriMinimiCanali[1]=0.0f;
                            valoriMassimiCanali[1]=204.6f;
                            // Names passed through Language.string are translated. Plain literals
                            // such as "TPS" stay the same in every language.
                            nomeCanali[1]=Language.string("Forcella");
                            valoriMinimiCanali[2]=0.0f;
                            valoriMassimiCanali[2]=84.4f;
                            nomeCanali[2]=Language.string("Mono");
                        }
                        indiceVersoAllarme[20]=1;
                        sogliaAllarme[20]=4.0f;
                        indiceVersoAllarme[21]=1;
                        sogliaAllarme[21]=96.0f;
                        pignone1=1;
                        corona1=1;
                        pignone2=1;
                        corona2=1;
                        break;
            case 46:    valoriMinimiCanali[0]=0.0f;
                        valoriMassimiCanali[0]=102.3f;
                        nomeCanali[0]="TPS";
                        valoriMinimiCanali[1]=0.0f;
                        valoriMassimiCanali[1]=16.368f;
                        nomeCanali[1]="Fuel P";
                        valoriMinimiCanali[2]=0.0f;
                        valoriMassimiCanali[2]=16.368f;
                        nomeCanali[2]="Boost";
                        valoriMinimiCanali[3]=0.0f;
                        valoriMassimiCanali[3]=818.4f;
                        nomeCanali[3]="Oil Temp";
                        // Both Lambda channels for this model start at 1 rather than 0, so 1 is
                        // the lowest value on their scale.
                        valoriMinimiCanali[4]=1.0f;
                        valoriMassimiCanali[4]=2047.0f;
                        nomeCanali[4]="Lambda";
                        valoriMinimiCanali[5]=1.0f;
                        valoriMassimiCanali[5]=2047.0f;
                        nomeCanali[5]="Lambda2";
                        valoriMinimiCanali[6]=-102.3f;
                        valoriMassimiCanali[6]=102.3f;
                        nomeCanali[6]="Slip";
                        valoriMinimiCanali[7]=0.0f;
                        valoriMassimiCanali[7]=16.368f;
                        nomeCanali[7]="Oil P";
                        // This case sets alarm slot 21 but not slot 20, which keeps its earlier
                        // direction and threshold. Model 37 does the same.
                        indiceVersoAllarme[21]=1;
                        sogliaAllarme[21]=513.0f;
                        pignone1=1;
                        corona1=1;
                        pignone2=1;
                        corona2=1;
                        break;
            case 37:    valoriMinimiCanali[0]=0.0f;
                        valoriMassimiCanali[0]=102.3f;
                        nomeCanali[0]="TPS";
                        valoriMinimiCanali[1]=0.0f;
                        valoriMassimiCanali[1]=150.0f;
                        nomeCanali[1]=Language.string("Forcella");
                        valoriMinimiCanali[2]=0.0f;
                        valoriMassimiCanali[2]=75.0f;
                        nomeCanali[2]=Language.string("Mono");
                        valoriMinimiCanali[3]=0.0f;
                        valoriMassimiCanali[3]=1023.0f;
                        nomeCanali[3]=Language.string("Freno");
                        valoriMinimiCanali[4]=0.0f;
                        valoriMassimiCanali[4]=2.046f;
                        nomeCanali[4]="Lambda";
                        valoriMinimiCanali[5]=-5.0f;
                        valoriMassimiCanali[5]=1018.0f;
                        nomeCanali[5]="TC Trim";
                        valoriMinimiCanali[6]=0.0f;
                        valoriMassimiCanali[6]=102.3f;
                        nomeCanali[6]="Slip";
                        valoriMinimiCanali[7]=0.0f;
                        // A fractional maximum, unlike the round limits in the other cases, so the
                        // channel 7 scale for this model differs from the others.
                        valoriMassimiCanali[7]=401.17645f;
                        nomeCanali[7]="TC CUT";
                        indiceVersoAllarme[21]=1;
                        sogliaAllarme[21]=513.0f;
                        pignone1=1;
                        corona1=1;
                        pignone2=1;
                        corona2=1;
                        break;
            case 43:    valoriMinimiCanali[0]=0.0f;
                        valoriMassimiCanali[0]=100.0f;
                        nomeCanali[0]="TPS";
                        valoriMinimiCanali[7]=0.0f;
                        valoriMassimiCanali[7]=400.0f;
                        nomeCanali[7]="TC";
                        indiceVersoAllarme[20]=1;
                        sogliaAllarme[20]=4.0f;
                        indiceVersoAllarme[21]=2;
                        sogliaAllarme[21]=96.0f;
                        pignone1=1;
                        corona1=1;
                        pignone2=1;
                        corona2=1;
                        break;
            // Model 36 writes no alarm or gear fields, so all of those keep the values of the
            // model loaded before it.
            case 36:    valoriMinimiCanali[0]=0.0f;
                        valoriMassimiCanali[0]=512.0f;
                        nomeCanali[0]="TPS";
                        valoriMinimiCanali[3]=0.0f;
                        valoriMassimiCanali[3]=1023.0f;
                        nomeCanali[3]="Oil T";
                        valoriMinimiCanali[4]=0.0f;
                        valoriMassimiCanali[4]=63.93f;
                        nomeCanali[4]="Oil P";
                        valoriMinimiCanali[5]=0.0f;
                        valoriMassimiCanali[5]=7.992f;
                        nomeCanali[5]="Lambda";
                        break;
            case 49:    valoriMinimiCanali[0]=0.0f;
                        valoriMassimiCanali[0]=102.3f;
                        nomeCanali[0]="TPS";
                        valoriMinimiCanali[2]=0.0f;
                        valoriMassimiCanali[2]=5.0f;
                        nomeCanali[2]="E VALVE";
                        valoriMinimiCanali[3]=0.0f;
                        valoriMassimiCanali[3]=50.0f;
                        nomeCanali[3]="DETO 1";
                        valoriMinimiCanali[4]=0.0f;
                        valoriMassimiCanali[4]=50.0f;
                        nomeCanali[4]="DETO 2";
                        valoriMinimiCanali[5]=0.0f;
                        valoriMassimiCanali[5]=50.0f;
                        nomeCanali[5]="DETO 3";
                        valoriMinimiCanali[6]=0.0f;
                        valoriMassimiCanali[6]=50.0f;
                        nomeCanali[6]="DETO 4";
                        valoriMinimiCanali[7]=0.0f;
                        valoriMassimiCanali[7]=10.23f;
                        nomeCanali[7]="FUEL P";
                        indiceVersoAllarme[20]=2;
                        sogliaAllarme[20]=1024.0f;
                        indiceVersoAllarme[21]=1;
                        sogliaAllarme[21]=256.0f;
                        pignone1=1;
                        corona1=1;
                        pignone2=1;
                        corona2=1;
                        break;
            case 41:    valoriMinimiCanali[0]=0.0f;
                        valoriMassimiCanali[0]=1023.0f;
                        nomeCanali[0]="TPS";
                        indiceVersoAllarme[21]=2;
                        sogliaAllarme[21]=16.0f;
                        pignone1=1;
                        corona1=1;
                        // Model 41 is the only case that sets circonferenza1. Every other model
                        // keeps the circumference it held before.
                        circonferenza1=1950;
                        break;
            case 29:    valoriMinimiCanali[0]=0.0f;
                        valoriMassimiCanali[0]=1023.0f;
                        nomeCanali[0]="TPS";
                        valoriMinimiCanali[7]=0.0f;
                        valoriMassimiCanali[7]=1023.0f;
                        nomeCanali[7]="RBW";
                        indiceVersoAllarme[20]=1;
                        indiceVersoAllarme[21]=1;
                        sogliaAllarme[20]=350.0f;
                        sogliaAllarme[21]=372.0f;
                        pignone1=1;
                        corona1=1;
                        pignone2=1;
                        corona2=1;
                        break;
            case 23:
            case 24:    indiceVersoAllarme[20]=2;
                        sogliaAllarme[20]=49.0f;
                        indiceVersoAllarme[21]=1;
                        sogliaAllarme[21]=500.0f;
                        // Pulse counts for this group: impulsiRpm is 1 here and 2 in models 30 to
                        // 35, and impulsi1 varies from 4 up to 33.
                        impulsiRpm=1;
                        impulsi1=4;
                        // Only this case and the cases from 25 to 35 write the six gear fields.
                        // The other cases leave them as they were, so switching to a model outside
                        // this group keeps the previous model's gear values.
                        primaTF.setValue(83.6081);
                        secondaTF.setValue(77.9579);
                        terzaTF.setValue(69.6878);
                        quartaTF.setValue(60.1048);
                        quintaTF.setValue(51.2568);
                        sestaTF.setValue(41.7721);
                        // This case, like every case that sets gear data, writes only the first
                        // pair, pignone1 and corona1. Example: 17 and 43 give a ratio of 43/17,
                        // about 2.53.
                        pignone1=17;
                        corona1=43;
                        break;
            case 25:
            case 26:    indiceVersoAllarme[20]=2;
                        sogliaAllarme[20]=49.0f;
                        indiceVersoAllarme[21]=1;
                        sogliaAllarme[21]=500.0f;
                        impulsiRpm=1;
                        impulsi1=4;
                        primaTF.setValue(77.8688);
                        secondaTF.setValue(72.8517);
                        terzaTF.setValue(65.9875);
                        quartaTF.setValue(57.7913);
                        quintaTF.setValue(48.1701);
                        sestaTF.setValue(38.6221);
                        pignone1=17;
                        corona1=43;
                        break;
            case 27:
            case 28:    indiceVersoAllarme[20]=2;
                        sogliaAllarme[20]=24.0f;
                        indiceVersoAllarme[21]=1;
                        sogliaAllarme[21]=500.0f;
                        impulsiRpm=1;
                        impulsi1=4;
                        primaTF.setValue(65.8641);
                        secondaTF.setValue(60.3091);
                        terzaTF.setValue(53.2772);
                        quartaTF.setValue(46.1798);
                        quintaTF.setValue(38.5851);
                        sestaTF.setValue(30.0826);
                        pignone1=15;
                        corona1=45;
                        break;
            case 30:    indiceVersoAllarme[20]=1;
                        sogliaAllarme[20]=400.0f;
                        indiceVersoAllarme[21]=1;
                        sogliaAllarme[21]=513.0f;
                        impulsiRpm=2;
                        impulsi1=32;
                        primaTF.setValue(84.4293);
                        secondaTF.setValue(79.4178);
                        terzaTF.setValue(72.1336);
                        quartaTF.setValue(64.1697);
                        quintaTF.setValue(54.1524);
                        sestaTF.setValue(42.0818);
                        pignone1=16;
                        corona1=45;
                        break;
            case 31:    indiceVersoAllarme[20]=1;
                        sogliaAllarme[20]=350.0f;
                        indiceVersoAllarme[21]=1;
                        sogliaAllarme[21]=500.0f;
                        impulsiRpm=2;
                        impulsi1=8;
                        primaTF.setValue(64.783);
                        secondaTF.setValue(59.247);
                        terzaTF.setValue(52.5941);
                        quartaTF.setValue(45.5463);
                        quintaTF.setValue(38.261);
                        sestaTF.setValue(31.026);
                        pignone1=16;
                        corona1=43;
                        break;
            case 32:    indiceVersoAllarme[20]=1;
                        sogliaAllarme[20]=350.0f;
                        indiceVersoAllarme[21]=1;
                        sogliaAllarme[21]=500.0f;
                        impulsiRpm=2;
                        impulsi1=24;
                        primaTF.setValue(95.2669);
                        secondaTF.setValue(88.6331);
                        terzaTF.setValue(80.0654);
                        quartaTF.setValue(71.4693);
                        quintaTF.setValue(60.5466);
                        sestaTF.setValue(47.7666);
                        pignone1=16;
                        corona1=43;
                        break;
            case 33:    indiceVersoAllarme[20]=1;
                        sogliaAllarme[20]=400.0f;
                        indiceVersoAllarme[21]=1;
                        sogliaAllarme[21]=160.0f;
                        impulsiRpm=2;
                        impulsi1=20;
                        primaTF.setValue(77.2156);
                        secondaTF.setValue(69.0919);
                        terzaTF.setValue(61.4488);
                        quartaTF.setValue(53.2569);
                        quintaTF.setValue(44.3867);
                        sestaTF.setValue(34.3408);
                        pignone1=15;
                        corona1=46;
                        break;
            case 34:    indiceVersoAllarme[20]=1;
                        // The largest threshold in the table. The alarm settings hold no upper
                        // bound, so any float is accepted.
                        sogliaAllarme[20]=1100.0f;
                        indiceVersoAllarme[21]=1;
                        sogliaAllarme[21]=513.0f;
                        impulsiRpm=2;
                        impulsi1=22;
                        primaTF.setValue(71.2172);
                        secondaTF.setValue(65.9435);
                        terzaTF.setValue(59.5782);
                        quartaTF.setValue(51.5981);
                        quintaTF.setValue(42.9769);
                        sestaTF.setValue(31.1749);
                        pignone1=16;
                        corona1=45;
                        break;
            case 35:    indiceVersoAllarme[20]=1;
                        sogliaAllarme[20]=400.0f;
                        indiceVersoAllarme[21]=1;
                        sogliaAllarme[21]=160.0f;
                        impulsiRpm=2;
                        impulsi1=33;
                        // Model 35 uses the same six gear values as models 23 and 24, but with 45
                        // instead of 43 for corona1 and a different pulse count.
                        primaTF.setValue(83.6081);
                        secondaTF.setValue(77.9579);
                        terzaTF.setValue(69.6878);
                        quartaTF.setValue(60.1048);
                        quintaTF.setValue(51.2568);
                        sestaTF.setValue(41.7721);
                        pignone1=17;
                        corona1=45;
                        break;
        }
    }
}
