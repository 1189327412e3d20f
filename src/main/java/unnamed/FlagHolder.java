package unnamed;

/**
 * A single mutable enabled flag.
 */
public final class FlagHolder {
    public boolean enabled; // 기능 활성화 여부

    public FlagHolder(boolean enabled) {
        this.enabled = enabled; // 생성자에서 초기값 설정
    }
}
