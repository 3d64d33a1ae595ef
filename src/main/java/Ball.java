/**
 * Holds a ball's integer position and velocity and reflects that velocity off a point.
 * makePositive turns negative coordinates positive, negates the matching velocity component and
 * sets flag bit 1 or 2. restore undoes just those flips and clears both bits, so it follows
 * makePositive.
 */
public class Ball
{
  // this byte holds the x and y mirrored bits
  public byte flags;
  // (x,y) is the position;
  public int x,y;
  // (vx,vy) is the velocity;
  public int vx,vy;
  public int radius;
  public int angle;

  public Ball(int px,int py, int radius) {
    x = px; y = py; vx = vy = vy = 0; this.radius=radius;
    angle = vx = vy = 0;
  }

  public void makePositive() {
    if (x < 0) { x = -x; vx = -vx; flags |= 1; }
    if (y < 0) { y = -y; vy = -vy; flags |= 2; }
  }

  public void restore() {
    if ((flags & 1) != 0) { x = -x; vx = -vx; }
    if ((flags & 2) != 0) { y = -y; vy = -vy; }
    flags &= ~3;
  }

  public boolean isWithin(int px, int py) {
    int dx = (x-px)/2, dy = (y-py)/2;
    return ((dx)*(dx) + (dy)*(dy)) <= 1638400;
  }

  public boolean bounceOff(int px,int py) {
    if (vx == 0 && vy == 0) { return false; }
    int dx = x-px, dy = y-py, d2x = dx*dx, d2y = dy*dy;
    int dist2 = d2x + d2y;
    if (dist2 <= 1638400 && dist2 != 0) {
      if ((dx*vx + dy*vy) <= 0) {
        int l = d2x + d2y;
        int ax = ((d2y - d2x) << 8)/l;
        int ay = ((-2*dx*dy) << 8)/l;
        int tvx = vx, tvy = vy;
        // ax and ay are scaled by 256: with dx=0 and dy=100 they are 256 and 0, so vx is kept and
        // vy flips sign.
        vx = ((tvx*ax + tvy*ay) >> 8); vy = ((tvx*ay - tvy*ax) >> 8);
      } else { return false; }
    } else { return false; }
    return true;
  }
}
