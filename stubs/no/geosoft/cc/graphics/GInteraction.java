// Stand-in for the 2D scene-graph library no.geosoft.cc.graphics (served by no registry), written from
// this project's callers (mappa/Mappa2D, grafico/ContenitoreGrafico, Dialog/IstogrammaDialog).
package no.geosoft.cc.graphics;

/** Riceve gli eventi del mouse della finestra; i codici sono le costanti di GWindow. */
public interface GInteraction {

	void event(GScene scene, int event, int x, int y);
}
