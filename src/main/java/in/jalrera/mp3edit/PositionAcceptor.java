/*
 * Accepts every reported progress time by returning true, ignoring the value.
 */
package in.jalrera.mp3edit;

class PositionAcceptor implements ProgressListener {
    final CutFragment owner;

    PositionAcceptor(CutFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onProgress(double time) {

        return true;
    }
}
