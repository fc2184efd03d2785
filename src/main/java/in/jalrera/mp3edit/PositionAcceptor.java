package in.jalrera.mp3edit;

class PositionAcceptor implements ProgressListener {
    final CutFragment player;

    PositionAcceptor(CutFragment player) {
        this.player = player;
    }

    @Override
    public boolean onProgress(double time) {

        return true;
    }
}
