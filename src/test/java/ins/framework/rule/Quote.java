package ins.framework.rule;

/**
 * A fact that the test rules read and change.
 */
public class Quote {

    private int amount;

    private int rate;

    public Quote(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }
}
