package unnamed;

/**
 * Touch options built by chained setters; longPress starts out false.
 */
public final class TouchOptions {

    // 긴 누름 여부를 나타내는 필드
    public boolean longPress = false;

    // setter 메서드를 체이닝 스타일로 구현
    public final TouchOptions setLongPress(boolean isLongPressed) {
        this.longPress = isLongPressed;
        return this; // 메서드 체이닝을 위한 this 반환
    }
}
